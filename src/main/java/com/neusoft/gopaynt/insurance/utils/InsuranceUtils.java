/*
 * Stores two insured-person records per logged-in user as JSON strings in shared preferences, one
 * for the self record and one for the current selection. Keys are a fixed prefix plus
 * LoginModel.getUserId(), so each user reads and writes only their own pair.
 */
package com.neusoft.gopaynt.insurance.utils;

import android.content.Context;

import com.neusoft.gopaynt.base.utils.JsonUtil;
import com.neusoft.gopaynt.core.helper.AppGlobalHelper;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;

/**
 * 以JSON形式在共享首选项中保存登录用户本人的参保人信息（self）和当前选中的参保人（insurance），按用户区分
 */
public class InsuranceUtils {
    private static final String PREF_SELECTED_INSURANCE = "pref_selected_insurance_";
    private static final String PREF_SELF_INSURANCE = "pref_self_insurance_";

    private static void save(Context c, String prefix, PersonInfoEntity person) {
        // A null person is skipped, not stored, so the only way to remove an entry is
        // clearInsuranceCache.
        if (person == null) {
            return;
        }
        // If encoding or storing throws, the error is printed and the call returns normally.
        try {
            AppGlobalHelper.setSharePref(c, prefix + LoginModel.getUserId(), JsonUtil.encode(person));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static PersonInfoEntity read(Context c, String prefix) {
        try {
            String json = AppGlobalHelper.getSharePrefStr(c, prefix + LoginModel.getUserId());
            // A missing key gives null, and a value that fails to decode is also reported as null
            // after printing the error.
            if (json == null) {
                return null;
            }
            return JsonUtil.decode(json, PersonInfoEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存当前选中的参保人
     */
    public static void saveInsurance(Context c, PersonInfoEntity person) {
        save(c, PREF_SELECTED_INSURANCE, person);
    }

    /**
     * 当前选中的参保人, 没有时为null
     */
    public static PersonInfoEntity getInsurance(Context c) {
        return read(c, PREF_SELECTED_INSURANCE);
    }

    /**
     * 保存本人的参保人信息
     */
    public static void saveSelf(Context c, PersonInfoEntity person) {
        save(c, PREF_SELF_INSURANCE, person);
    }

    /**
     * 本人的参保人信息, 没有时为null
     */
    public static PersonInfoEntity getSelf(Context c) {
        return read(c, PREF_SELF_INSURANCE);
    }

    /**
     * 判断是否已选择参保人
     */
    public static boolean hasSelectedInsurance(Context c) {
        return getInsurance(c) != null;
    }

    /**
     * 清除缓存
     */
    public static void clearInsuranceCache(Context c) {
        // Only the current user's two keys are cleared; other users' entries remain.
        AppGlobalHelper.clearSharePref(c, PREF_SELECTED_INSURANCE + LoginModel.getUserId());
        AppGlobalHelper.clearSharePref(c, PREF_SELF_INSURANCE + LoginModel.getUserId());
    }
}
