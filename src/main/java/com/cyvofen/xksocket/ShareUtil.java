/*
 * Stores one device token per app id in a private SharedPreferences file; XKSocket writes a token
 * here when the server answers a registration.
 */
package com.cyvofen.xksocket;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储工具
 */
public class ShareUtil {

    private static SharedPreferences getSharePreferences(Context context) {
        return context.getSharedPreferences("XK_DATA_FILE", Context.MODE_PRIVATE);
    }

    public static void setToken(Context context, String appId, String deviceToken) {
        getSharePreferences(context).edit().putString(appId, deviceToken).apply();
    }

    public static String getToken(Context context, String appId) {
        // Returns null when no token has been saved for this app id.
        return getSharePreferences(context).getString(appId, null);
    }
}
