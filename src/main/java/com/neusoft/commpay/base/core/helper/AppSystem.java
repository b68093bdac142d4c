/*
 * Reads the package's version code and name from PackageManager and builds the app's folder tree
 * on external storage. The root folder is the external storage directory plus the package name,
 * built once and cached in a static field. The data, update, temp and cache getters return fixed
 * subfolders beneath it and create any missing folder on every call.
 */
package com.neusoft.commpay.base.core.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Environment;

import com.neusoft.commpay.base.core.utils.LogUtil;

import java.io.File;

public class AppSystem {
    /**
     * Returns -1 when the package lookup fails; AppGlobalHelper compares this value with its
     * stored code.
     */
    public static int getVersionCode(Context context) {
        int versionCode = -1;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            versionCode = pinfo.versionCode;
        } catch (NameNotFoundException e) {
            LogUtil.e("appsystem", e.getMessage());
        }
        return versionCode;
    }

    /**
     * Falls back to the preset unknown label when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        String versionName = "未知";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            versionName = pinfo.versionName;
        } catch (NameNotFoundException e) {

            LogUtil.e("appsystem", e.getMessage());
        }

        return versionName;
    }

    /**
     * Cached root folder; once set, it is reused for every later context.
     */
    private static File userPath;

    private static void buildAppPath(Context context) {
        userPath = new File(
                Environment.getExternalStorageDirectory(),
                context.getPackageName());
        if (!userPath.exists()) {
            userPath.mkdirs();
        }
    }

    public static File getAppPath(Context context) {
        if (userPath == null) {
            buildAppPath(context);
        }
        return userPath;
    }

    /**
     * Creates subPath under the root if it is missing. For example, subPath "data" for package p
     * gives <external storage>/p/data.
     */
    private static File buildDefAppPath(Context context, String subPath) {
        File path = new File(getAppPath(context), subPath);
        if (!path.exists()) {
            path.mkdirs();
        }
        return path;
    }

    public static File getDefAppPath(Context context, String subPath) {
        return buildDefAppPath(context, subPath);
    }

    public static File getAppDataPath(Context context) {
        return buildDefAppPath(context, "data");
    }

    public static File getAppUpdatePath(Context context) {
        return buildDefAppPath(context, "update");
    }

    public static File getAppTempPath(Context context) {
        return buildDefAppPath(context, "temp");
    }

    public static File getAppCachePath(Context context) {
        return buildDefAppPath(context, "cache");
    }
}
