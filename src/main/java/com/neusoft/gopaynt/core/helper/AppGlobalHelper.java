/*
 * Reads and writes app-wide values in one private SharedPreferences file. The last recorded
 * version code lives there, so a caller detects a fresh install or upgrade by calling
 * isFirstInstall before setFirstInstall; calling them in the other order makes the check return
 * false. Other string and int values are stored under caller keys in the same file.
 */
package com.neusoft.gopaynt.core.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.neusoft.gopaynt.base.utils.LogUtil;

/**
 * 应用程序全局性数据（保存在一个 SharedPreferences 文件中）
 */
public class AppGlobalHelper {

    private static final String SP_GLOBAL = "com.neusoft.gopaynt.GLOBAL";

    private final static String VersionCode = "VERSIONCODE";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SP_GLOBAL, Context.MODE_PRIVATE);
    }

    /**
     * 保存的版本号与当前版本号不同（或读取失败）时视为首次安装
     */
    public static boolean isFirstInstall(Context context) {
        // Starts as true, so an exception while reading is treated as a first install.
        boolean isFirst = true;
        try {
            int verCode = getPreferences(context).getInt(VersionCode, -1);
            // With nothing stored, the default -1 against a current code of, say, 5 gives true;
            // after an upgrade the older stored code also differs.
            isFirst = verCode != AppSystem.getVersionCode(context);
        } catch (Exception e) {
            LogUtil.e(AppGlobalHelper.class, "Get FirstInstall Failed: " + e.getMessage());
        }
        return isFirst;
    }

    /**
     * 记录当前版本号
     */
    public static boolean setFirstInstall(Context context) {
        boolean result = false;
        try {
            // commit writes synchronously and reports success, which is returned; any exception
            // leaves the result false.
            result = getPreferences(context).edit().putInt(VersionCode, AppSystem.getVersionCode(context)).commit();
        } catch (Exception e) {
            LogUtil.e(AppGlobalHelper.class, "Set FirstInstall Failed: " + e.getMessage());
        }
        return result;
    }

    /**
     * 没有该键时返回 null
     */
    public static String getSharePrefStr(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    /**
     * 没有该键时返回 0
     */
    public static int getSharePrefInt(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void setSharePref(Context context, String key, String value) {
        // commit blocks until written, and its success flag is ignored here and in the two setters
        // below.
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static void setSharePref(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    public static void clearSharePref(Context context, String key) {
        getPreferences(context).edit().remove(key).commit();
    }
}
