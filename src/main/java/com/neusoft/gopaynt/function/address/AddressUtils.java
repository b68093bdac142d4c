/*
 * Keeps the user's chosen delivery address as a JSON string in shared preferences under a key that
 * ends with the logged-in user's id, so each user has their own entry. Save, read and clear all
 * get the key through getKey when they are called, so the current login decides which entry they
 * touch. A read that finds nothing or fails to decode gives null.
 */
package com.neusoft.gopaynt.function.address;

import android.content.Context;

import com.neusoft.gopaynt.base.utils.JsonUtil;
import com.neusoft.gopaynt.core.helper.AppGlobalHelper;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.address.data.AddressEntity;

/**
 * 以JSON形式在共享首选项中保存用户选中的收货地址, 按用户区分
 */
public class AddressUtils {
    private static final String PREF_SELECTED_ADDRESS = "pref_selected_address_";

    /**
     * Rebuilt on every call, so after another user logs in the same methods reach that user's
     * entry instead.
     */
    private static String getKey() {
        return PREF_SELECTED_ADDRESS + LoginModel.getUserId();
    }

    /**
     * 保存地址
     */
    public static void saveAddress(Context c, AddressEntity address) {
        // A null address is ignored rather than stored, so any earlier entry stays in place.
        if (address == null) {
            return;
        }
        try {
            AppGlobalHelper.setSharePref(c, getKey(), JsonUtil.encode(address));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取缓存地址, 没有时为null
     */
    public static AddressEntity getAddress(Context c) {
        try {
            String json = AppGlobalHelper.getSharePrefStr(c, getKey());
            if (json == null) {
                return null;
            }
            return JsonUtil.decode(json, AddressEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 判断是否已选择地址
     */
    public static boolean hasSelectedAddress(Context c) {
        return getAddress(c) != null;
    }

    /**
     * 清除缓存
     */
    public static void clearAddressCache(Context c) {
        AppGlobalHelper.clearSharePref(c, getKey());
    }
}
