/*
 * Zips the netlog folder kept by HttpLogger into a temporary file and reports the outcome through
 * HttpLoggerPackageFinishListener. packageLog checks for log files on the calling thread, creates
 * the zip file in the temp folder and starts a worker thread that runs Zip4jUtil.doPackage. The
 * worker posts a message to a handler bound to the main looper, so onPackageFinish runs on the
 * main thread and reads the zip file recorded in a field.
 */
package com.neusoft.commpay.base.core.logger;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.neusoft.commpay.base.core.helper.AppSystem;
import com.neusoft.commpay.base.core.utils.LogUtil;
import com.neusoft.commpay.base.core.utils.Zip4jUtil;

import java.io.File;
import java.io.IOException;

public class HttpLoggerHelper {
    private static final String LogDir = "netlog";

    private Context context;

    private MyHandler myHandler;
    /**
     * Set by packageLog before the worker starts and read by the handler; a second packageLog call
     * replaces it.
     */
    private File zipFile;

    private HttpLoggerPackageFinishListener mHttpLoggerPackageFinishListener;

    public HttpLoggerHelper(Context context, HttpLoggerPackageFinishListener
            httpLoggerPackageFinishListener) {
        this.context = context;
        mHttpLoggerPackageFinishListener = httpLoggerPackageFinishListener;
        myHandler = new MyHandler(Looper.getMainLooper());
    }

    public File getLogDir(Context context) {
        File logDir = new File(AppSystem.getAppDataPath(context), LogDir);
        if (!logDir.exists()) logDir.mkdirs();
        return logDir;
    }

    public File getLogPackageDir(Context context) {
        File tempDir = new File(AppSystem.getAppTempPath(context), LogDir);
        if (!tempDir.exists()) tempDir.mkdirs();
        return tempDir;
    }

    public void packageLog() {
        try {
            // listFiles returns null if the folder cannot be read, which is treated as no logs.
            File[] logFiles = getLogDir(context).listFiles();
            if (logFiles != null && logFiles.length > 0) {
                // createTempFile gives a unique name starting with Log and ending in .zip, so
                // repeated packaging does not overwrite an earlier archive.
                File zipFile = File.createTempFile("Log", ".zip", getLogPackageDir(context));
                this.zipFile = zipFile;
                packageInThread(context, zipFile);
            } else {
                mHttpLoggerPackageFinishListener.onPackageNull();
            }
        } catch (IOException e) {
            // A failure to create the zip file is only printed; neither listener method is called.
            e.printStackTrace();
        }
    }

    /**
     * 打包起线程
     */
    private void packageInThread(final Context context, final File zipFile) {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        File dir = getLogDir(context);
                        try {
                            // Success posts what 0 and failure posts what -1; an exception is
                            // logged and posts nothing.
                            boolean doOk = Zip4jUtil.doPackage(dir, zipFile);
                            if (doOk) {
                                Message message = myHandler.obtainMessage(0);
                                myHandler.sendMessage(message);
                            } else {
                                Message message = myHandler.obtainMessage(-1);
                                myHandler.sendMessage(message);
                            }
                        } catch (Exception e) {
                            LogUtil.e("Compress", e.getMessage());
                        }
                    }
                }

        ).start();
    }

    private class MyHandler extends Handler {
        public MyHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what 0 reaches the listener, which receives the zip file and the source log
            // folder.
            switch (msg.what) {
                case 0:
                    mHttpLoggerPackageFinishListener.onPackageFinish(zipFile, getLogDir(context));
                    break;
            }
        }
    }
}
