/*
 * Wraps android.util.Log. A Class tag becomes its simple name, and any other tag or message
 * becomes text through String.valueOf, so null prints as "null". Debug and info output depends on
 * DEBUG; warnings and errors are written regardless of it.
 */
package com.neusoft.gopaynt.base.utils;

import android.util.Log;

/**
 * 日志工具类，tag 可以是字符串或类
 */
public class LogUtil {

    /**
     * Public and mutable at runtime; setting it to false drops the d and i calls.
     */
    public static boolean DEBUG = true;

    private static String tag(Object tag) {
        if (tag instanceof Class) {
            return ((Class<?>) tag).getSimpleName();
        }
        return String.valueOf(tag);
    }

    public static void d(Object tag, String msg) {
        if (DEBUG) {
            Log.d(tag(tag), String.valueOf(msg));
        }
    }

    public static void w(Object tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void e(Object tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void i(Object tag, String msg) {
        if (DEBUG) {
            Log.i(tag(tag), String.valueOf(msg));
        }
    }
}
