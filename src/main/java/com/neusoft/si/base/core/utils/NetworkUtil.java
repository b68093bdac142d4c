/*
 * Reports whether an active network is connected and, if so, its type.
 */
package com.neusoft.si.base.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetworkUtil {

    public static final int NET_TYPE_NONE = -1;

    /**
     * Returns null when no ConnectivityManager is available, which both public methods treat as
     * "not connected".
     */
    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前网络类型 (ConnectivityManager.TYPE_*), 无网络时为 NET_TYPE_NONE
     */
    public static int getCurrentNetType(Context context) {
        NetworkInfo info = activeInfo(context);
        // Connected Wi-Fi returns ConnectivityManager.TYPE_WIFI. A network that is present but not
        // yet connected returns NET_TYPE_NONE (-1).
        return info != null && info.isConnected() ? info.getType() : NET_TYPE_NONE;
    }
}
