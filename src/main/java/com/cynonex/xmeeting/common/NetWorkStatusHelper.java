/*
 * Answers whether the device has a connected active network, through the NetworkInfo API that the
 * annotation marks as deprecated.
 */
package com.cynonex.xmeeting.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network availability checks.
 */
public class NetWorkStatusHelper {

    @SuppressWarnings("deprecation")
    public static boolean isNetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the connectivity service, the network counts as unavailable.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network also means false.
        return info != null && info.isConnected();
    }
}
