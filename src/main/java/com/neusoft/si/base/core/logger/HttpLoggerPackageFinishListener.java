package com.neusoft.si.base.core.logger;

/**
 * 日志打包结束回调, 与 commpay.base 的同名接口一致
 */
public interface HttpLoggerPackageFinishListener extends com.neusoft.commpay.base.core.logger.HttpLoggerPackageFinishListener {
}
