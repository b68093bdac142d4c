/*
 * Looks up the app's own version code from the package manager and picks a cache directory,
 * preferring app-specific external storage and creating it if absent.
 */
package com.neusoft.gopaynt.core.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.neusoft.gopaynt.base.utils.LogUtil;

import java.io.File;

/**
 * 应用版本与目录
 */
public class AppSystem {

    /**
     * 找不到包信息时返回 -1
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(AppSystem.class, e.getMessage());
            // Callers such as the first-install check receive -1 as the failure value.
            return -1;
        }
    }

    /**
     * 应用的缓存目录（优先外部存储上的应用缓存目录），不存在时创建
     */
    public static File getAppCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache directory is used instead.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
