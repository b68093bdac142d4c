/*
 * Reports whether an active network is connected. Keeps a persistent, app-generated device
 * identifier in shared preferences.
 */
package com.neusoft.gopaynt.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.neusoft.gopaynt.core.helper.AppGlobalHelper;

import java.util.UUID;

/**
 * 网络与设备标识
 */
public class NetworkUtil {

    private static final String PREF_DEVICE_ID = "pref_device_uuid";

    /**
     * 是否有已连接的网络
     */
    public static boolean isOpenNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 设备标识：首次调用时生成一个 UUID 并保存，之后一直使用它
     */
    public static String getIMEIOrUuid(Context context) {
        String id = AppGlobalHelper.getSharePrefStr(context, PREF_DEVICE_ID);
        if (StrUtil.isEmpty(id)) {
            // 32 hex characters: a random UUID without its hyphens. A new one is generated if the
            // stored preference is cleared.
            id = UUID.randomUUID().toString().replace("-", "");
            AppGlobalHelper.setSharePref(context, PREF_DEVICE_ID, id);
        }
        return id;
    }
}
