package cn.priladex.avd;

import android.util.Log;

/**
 * Logging of the AVD engine classes, written through android.util.Log with an "AVD." tag prefix.
 */
public class Tlog {
    /**
     * Tags get this prefix, e.g. Tlog.e("Room", ...) logs under "AVD.Room", so the prefix filters
     * all engine logs.
     */
    private static final String PREFIX = "AVD.";

    public static void v(String tag, String msg) {
        Log.v(PREFIX + tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
