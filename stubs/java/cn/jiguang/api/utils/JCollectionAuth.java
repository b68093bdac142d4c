// Stand-in for JCore (cn.jiguang.api.utils.JCollectionAuth): records whether the user allowed data collection.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    private static volatile boolean auth;

    public static void setAuth(Context context, boolean enable) {
        auth = enable;
    }

    /** Whether collection is allowed (read by the JPush stand-in). */
    public static boolean isAuth() {
        return auth;
    }
}
