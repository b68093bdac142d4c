/*
 * Clears image caches in two steps: first the image loader's memory and disk caches when the
 * loader is initialised, then the files under the app's internal and external cache directories.
 * deleteChildren recurses depth first, so each directory is emptied before it is deleted itself.
 */
package com.neusoft.gopaynt.base.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 清除缓存
 */
public class DataCleanManager {

    /**
     * 清除图片缓存（图片加载器的内存、磁盘缓存以及应用缓存目录）
     */
    public static void cleanImageCache(Context context) {
        // A loader failure is logged and does not stop the directory cleanup.
        try {
            ImageLoader loader = ImageLoader.getInstance();
            if (loader.isInited()) {
                loader.clearMemoryCache();
                loader.clearDiskCache();
            }
        } catch (RuntimeException e) {
            LogUtil.e(DataCleanManager.class, e.getMessage());
        }
        deleteChildren(context.getCacheDir());
        // getExternalCacheDir can return null when external storage is unavailable; deleteChildren
        // returns on null.
        deleteChildren(context.getExternalCacheDir());
    }

    private static void deleteChildren(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Only the contents go; the two cache directories themselves remain.
        for (File file : files) {
            deleteChildren(file);
            file.delete();
        }
    }
}
