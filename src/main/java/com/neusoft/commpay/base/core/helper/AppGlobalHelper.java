/*
 * Stores app-wide values in one private SharedPreferences file named by BaseConstants.SP_GLOBAL.
 * Install detection saves the running version code from AppSystem and later compares the stored
 * code with the current one. Because of this, setFirstInstall must be called after first-run work
 * for isFirstInstall to become false. The generic string and int getters and setters use the same
 * file.
 */
package com.neusoft.commpay.base.core.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.neusoft.commpay.base.core.global.BaseConstants;
import com.neusoft.commpay.base.core.utils.LogUtil;

/**
 * 应用程序全局性数据
 */
public class AppGlobalHelper {
    private final static String VersionCode = "VERSIONCODE";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(
                BaseConstants.SP_GLOBAL,
                Context.MODE_PRIVATE);
    }

    /**
     * Returns true when the stored code differs from the current one, including when nothing is
     * stored (default -1). For example, stored 5 and running 6 gives true. Any exception leaves
     * the result true.
     */
    public static boolean isFirstInstall(Context context) {
        boolean isFirst = true;
        try {
            SharedPreferences sp = getPreferences(context);
            int verCode = sp.getInt(VersionCode, -1);
            isFirst = verCode != AppSystem.getVersionCode(context);
        } catch (Exception e) {
            LogUtil.e(
                    AppGlobalHelper.class.getSimpleName(),
                    "Get FirstInstall Failed: " + e.getMessage());
        }
        return isFirst;
    }

    /**
     * commit writes synchronously and its boolean is returned; the result is also false when an
     * exception is caught.
     */
    public static boolean setFirstInstall(Context context) {
        boolean result = false;
        try {
            SharedPreferences sp = getPreferences(context);
            result = sp.edit().putInt(
                    VersionCode,
                    AppSystem.getVersionCode(context)).commit();
        } catch (Exception e) {
            LogUtil.e(
                    AppGlobalHelper.class.getSimpleName(),
                    "Set FirstInstall Failed: " + e.getMessage());
        }
        return result;
    }

    public static String getSharePrefStr(Context context, String key) {
        SharedPreferences sp = getPreferences(context);
        return sp.getString(key, null);
    }

    public static int getSharePrefInt(Context context, String key) {
        SharedPreferences sp = getPreferences(context);
        return sp.getInt(key, 0);
    }

    public static void setSharePref(Context context, String key, String value) {
        SharedPreferences sp = getPreferences(context);
        sp.edit().putString(key, value).commit();
    }

    public static void setSharePref(Context context, String key, int value) {
        SharedPreferences sp = getPreferences(context);
        sp.edit().putInt(key, value).commit();
    }
}
