/*
 * Appends one line per HTTP exchange to a daily log file under the app data folder's netlog
 * directory, the same directory that HttpLoggerHelper zips. A single shared instance is created on
 * the first getInstance call. Its constructor picks the file from the calendar time at that
 * moment, and later writes keep going to that file. writeLog turns a LoggerData into its
 * pipe-separated text and hands it to FileUtil.writeNextLine.
 */
package com.neusoft.commpay.base.core.logger;

import android.content.Context;

import com.neusoft.commpay.base.core.helper.AppSystem;
import com.neusoft.commpay.base.core.logger.data.LoggerData;
import com.neusoft.commpay.base.core.utils.FileUtil;
import com.neusoft.commpay.base.core.utils.LogUtil;
import com.neusoft.commpay.base.core.utils.StrUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Http数据交换记录
 */
public class HttpLogger {
    private static final String LogFormate = "yyyyMMddHHmmss";
    private static final String LogFileFormate = "yyyyMMdd";

    private static final String LogDir = "netlog";

    private static HttpLogger mHttpLogger;

    private Context context;
    private Calendar mCalendar;
    private File logFile;

    private HttpLogger(Context context) {
        this.context = context;
        // mCalendar must be set before getLogPath, which reads its time to name the file.
        mCalendar = Calendar.getInstance();
        logFile = getLogPath(context);
    }

    public static HttpLogger getInstance(Context context) {
        if (mHttpLogger == null) {
            mHttpLogger = new HttpLogger(context);
        }
        return mHttpLogger;
    }

    private File getLogPath(Context context) {
        File logDir = new File(AppSystem.getAppDataPath(context), LogDir);
        if (!logDir.exists()) logDir.mkdirs();
        // The file name is the date as yyyyMMdd in the default locale, with no extension.
        File file = new File(
                logDir,
                new SimpleDateFormat(
                        LogFileFormate,
                        Locale.getDefault()
                ).format(mCalendar.getTime())
        );
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                LogUtil.d(
                        HttpLogger.class.getSimpleName(),
                        e.getMessage()
                );
            }
        }
        return file;
    }

    /**
     * Returns FileUtil's result, or false when the text is empty or any exception is thrown;
     * failures are only logged at debug level.
     */
    public boolean writeLog(LoggerData data) {
        boolean ok;
        try {
            String str = data.toString();
            if (StrUtil.isNotEmpty(str)) {
                ok = FileUtil.writeNextLine(logFile, str);
            } else {
                throw new Exception("empty json");
            }
        } catch (Exception e) {
            LogUtil.d(
                    HttpLogger.class.getSimpleName(),
                    e.getMessage()
            );
            ok = false;
        }
        return ok;
    }

}
