/*
 * Gives the device a random UUID string kept in private shared preferences, so later calls return
 * the same value until app data is cleared.
 */
package com.neusoft.si.liveness.face.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 活体检测工具
 */
public class ConUtil {

    private static final String SP_NAME = "com.neusoft.si.liveness";

    private static final String KEY_UUID = "key_uuid";

    /**
     * 本机的授权 UUID: 首次生成后保存在共享参数中, 之后不变
     */
    public static String getUUIDString(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply writes in the background, but the in-memory preferences already hold the
            // value.
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
