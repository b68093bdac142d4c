/*
 * Wraps android.util.Log so every message of the module carries the "XMeeting." tag prefix, which
 * lets one logcat filter catch them all. Each level method passes its message straight through.
 */
package com.cynonex.xmeeting.common;

/**
 * Logging of the meeting module, written through android.util.Log under an "XMeeting." tag.
 */
public class Log {
    private static final String PREFIX = "XMeeting.";

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        android.util.Log.v(PREFIX + tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
