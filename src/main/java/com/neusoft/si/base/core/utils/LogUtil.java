/*
 * Wraps android.util.Log so tags can be strings or classes.
 */
package com.neusoft.si.base.core.utils;

import android.util.Log;

/**
 * 日志工具; tag 可以是字符串或类 (类取简单类名)
 */
public class LogUtil {

    private static String tag(Object tag) {
        // A Class tag uses its simple name, e.g. FileUtil.class logs as "FileUtil". Any other
        // object uses String.valueOf, so null becomes "null".
        if (tag instanceof Class) {
            return ((Class<?>) tag).getSimpleName();
        }
        return String.valueOf(tag);
    }

    public static void d(Object tag, String msg) {
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void e(Object tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void e(Object tag, String msg, Throwable tr) {
        Log.e(tag(tag), String.valueOf(msg), tr);
    }
}
