/*
 * Callbacks from HttpLoggerHelper: archive ready, or no logs to package.
 */
package com.neusoft.commpay.base.core.logger;

import java.io.File;

public interface HttpLoggerPackageFinishListener {
    void onPackageFinish(File packageFile, File logFile);

    void onPackageNull();
}
