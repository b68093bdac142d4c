/*
 * Static helpers that read the installed package's version data and build a directory tree on
 * external storage named after the package. getAppPath builds the root folder once and caches it
 * in userPath. buildDefAppPath resolves that root through getAppPath, so each named-subfolder
 * helper (data, update, temp, cache) creates the root on first use and then creates its own
 * subfolder if it is absent. The version lookups fall back to -1 or a fixed text when the package
 * manager throws NameNotFoundException.
 */
package com.neusoft.si.j2clib.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * System
 */
public class AppSystem {

    /**
     * getVersionCode
     *
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        // Stays -1 and is returned as-is when the package lookup throws.
        int versionCode = -1;
        try {
            // Looks up this app's own package, so the result describes the running build; only
            // versionCode is read from it.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("appsystem", e.getMessage());
        }

        return versionCode;
    }

    /**
     * getVersionName
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        // This fixed text is returned unchanged if the lookup fails.
        String versionName = "未知";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("appsystem", e.getMessage());
        }
        return versionName;
    }

    /**
     * Cached root folder, null until the first getAppPath call; after that the same File is
     * returned for every call, whatever Context is passed.
     */
    private static File userPath = null;

    /**
     * 根据context，构造出应用的存放目录
     *
     * @param context
     */
    private static void buildAppPath(Context context) {
        // Root is the package name under the external storage directory, e.g. package
        // "com.example.app" gives <external storage>/com.example.app; mkdirs also creates missing
        // parent folders.
        userPath = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        if (!userPath.exists()) {
            userPath.mkdirs();
        }
    }

    /**
     * 获得应用的存放目录
     *
     * @param context
     * @return
     */
    public static File getAppPath(Context context) {
        // Builds the root only on the first call; later calls skip the existence check and mkdirs
        // entirely.
        if (userPath == null) {
            buildAppPath(context);
        }
        return userPath;
    }

    /**
     * buildDefAppPath
     *
     * @param context
     * @param pathName
     * @return
     */
    private static File buildDefAppPath(Context context, String pathName) {
        // Subfolder joined onto the cached root, e.g. pathName "data" gives <root>/data; a
        // pathName with separators creates every intermediate level.
        File dir = new File(getAppPath(context), pathName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 根据指定名字构造出一个应用其中的指定子目录
     *
     * @param context
     * @return
     */
    public static File getDefAppPath(Context context, String pathName) {
        // Entry point for any custom subfolder name; the fixed-name getters below route through
        // the same builder.
        return buildDefAppPath(context, pathName);
    }

    /**
     * 根据context，得到应用数据目录
     *
     * @param context
     */
    public static File getAppDataPath(Context context) {
        String pathName = "data";

        return buildDefAppPath(context, pathName);
    }

    /**
     * 得到应用更新目录
     *
     * @param context
     * @return
     */
    public static File getAppUpdatePath(Context context) {
        String pathName = "update";

        return buildDefAppPath(context, pathName);
    }

    /**
     * 得到应用的临时目录
     *
     * @param context
     * @return
     */
    public static File getAppTempPath(Context context) {
        String pathName = "temp";

        return buildDefAppPath(context, pathName);
    }

    /**
     * 得到应用的缓存目录
     *
     * @param context
     * @return
     */
    public static File getAppCachePath(Context context) {
        String pathName = "cache";

        return buildDefAppPath(context, pathName);
    }

}
