/*
 * Serves as the in-memory image cache for a Volley ImageLoader, keyed by URL and backed by an
 * LruCache that evicts the least recently used bitmaps.
 */
package com.neusoft.gopaynt.function.doctor.data;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Volley ImageLoader 使用的内存图片缓存, 按图片字节数计算, 最多占用 10M
 */
public class BitmapCache implements ImageCache {

    private static final int MAX_SIZE = 10 * 1024 * 1024;

    private final LruCache<String, Bitmap> cache;

    public BitmapCache() {
        cache = new LruCache<String, Bitmap>(MAX_SIZE) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Size counts bytes, so the budget is 10 MiB of pixel data; a 100 by 100 ARGB_8888
                // bitmap has 400 row bytes times 100 rows, which is 40000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
