/*
 * Stores string values as files under the app cache directory, one file per key, named by the MD5
 * of the key. One instance exists per directory. Its get, put and read methods are synchronized,
 * so calls on the same instance do not overlap.
 */
package com.neusoft.si.j2clib.webview.bean;

import android.content.Context;

import com.neusoft.si.j2clib.base.util.MD5StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 以文件保存的键值缓存 (应用缓存目录下的 ACache 目录, 每个键一个文件), 供 H5 的 Native 存储使用
 */
public class ACache {

    private static final String DIR_NAME = "ACache";

    /**
     * Keyed by absolute directory path, so repeated get calls with any Context return the same
     * instance.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<>();

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), DIR_NAME);
        ACache cache = INSTANCES.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            INSTANCES.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    private File fileFor(String key) {
        return new File(cacheDir, MD5StringUtil.md5StringFor(key));
    }

    /**
     * Overwrites the key's file; write failures are only printed, and a null value throws inside
     * the try and is swallowed.
     */
    public synchronized void put(String key, String value) {
        try (OutputStream out = new FileOutputStream(fileFor(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 没有该键时返回 null
     */
    public synchronized String getAsString(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length. The loop stops when the buffer is full or
            // read returns -1, and only the bytes actually read are decoded.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
