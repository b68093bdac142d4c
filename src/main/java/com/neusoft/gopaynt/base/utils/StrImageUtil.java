/*
 * Decodes a Base64 image string and writes the bytes to a .jpg file in the app's internal cache
 * directory, returning the file's absolute path, or null when the input is blank or decoding or
 * writing fails.
 */
package com.neusoft.gopaynt.base.utils;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base64 图片字符串转成文件
 */
public class StrImageUtil {

    /**
     * 把 Base64 图片（可带 data:image/...;base64, 前缀）写入缓存目录下的 name.jpg，返回文件路径；失败返回 null
     */
    public static String generateImage(Context context, String base64, String name) {
        if (StrUtil.isEmpty(base64)) {
            return null;
        }
        // Drops everything up to and including the first comma, so a data URI prefix ending in
        // "base64," is removed; input without a comma is decoded whole.
        String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
        File file = new File(context.getCacheDir(), (StrUtil.isEmpty(name) ? "image" : name) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A later call with the same name overwrites the earlier file.
            out.write(Base64.decode(data, Base64.DEFAULT));
            return file.getAbsolutePath();
        } catch (IOException | IllegalArgumentException e) {
            LogUtil.e(StrImageUtil.class, e.getMessage());
            return null;
        }
    }
}
