/*
 * Stores, reads and removes the last remind string for each logged-in user, keyed by
 * PREF_LAST_REMIND plus the user id, so user id 42 uses pref_ent_last_remind_42.
 */
package com.neusoft.gopaynt.enterprise.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.neusoft.gopaynt.core.helper.AppGlobalHelper;
import com.neusoft.gopaynt.function.account.LoginModel;

public class EntUtil {
    public static final String PREF_LAST_REMIND = "pref_ent_last_remind_";

    public static void saveLastRemind(Context context, String str) {

        try {
            AppGlobalHelper.setSharePref(context, PREF_LAST_REMIND + LoginModel.getUserId(), str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String getLastRemind(Context context) {
        String memberstr = null;
        try {
            memberstr = AppGlobalHelper.getSharePrefStr(context, PREF_LAST_REMIND + LoginModel.getUserId());
            // A missing value and an empty value both come back as null. An exception before the
            // read completes prints its trace and leaves null to be returned.
            if (memberstr == null || memberstr.equals("")) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return memberstr;
    }

    public static void clearLastRemind(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
                "com.neusoft.si.base.gloabl", Context.MODE_PRIVATE);
        // commit writes synchronously, so the key is gone when this returns.
        pref.edit().remove(PREF_LAST_REMIND + LoginModel.getUserId()).commit();
    }
}
