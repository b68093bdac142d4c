/*
 * Writes decoded base64 images as JPEG files into a "face" folder under the app cache directory.
 */
package com.neusoft.sdk.utils;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 图片工具
 */
public class ImageUtil {

    /**
     * 把 base64 图片写成缓存目录下的 jpg 文件 (文件名取图片名称), 解码失败的跳过
     */
    public static List<File> base64toFile(Context context, Map<String, String> base64Images) {
        List<File> files = new ArrayList<>();
        // mkdirs' result is not checked; if the folder cannot be made, each write fails and is
        // skipped.
        File dir = new File(context.getCacheDir(), "face");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        for (Map.Entry<String, String> entry : base64Images.entrySet()) {
            // The key becomes the file name, so a repeated call with the same key overwrites the
            // earlier file.
            File file = new File(dir, entry.getKey() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(Base64.decode(entry.getValue(), Base64.DEFAULT));
                files.add(file);
            } catch (Exception e) {
                // Removes a partly written file, so only fully decoded images appear in the
                // returned list.
                file.delete();
            }
        }
        return files;
    }
}
