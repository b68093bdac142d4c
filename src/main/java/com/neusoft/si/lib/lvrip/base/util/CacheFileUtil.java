/*
 * Measures how many bytes a directory tree takes and renders a byte count as a short readable
 * string.
 */
package com.neusoft.si.lib.lvrip.base.util;

import java.io.File;
import java.text.DecimalFormat;

public class CacheFileUtil {
    /**
     * 获取文件夹大小
     */
    public static long getDirSize(File file) {
        // Returns 0 for null, for a non-directory, and for a directory that cannot be listed,
        // where listFiles gives null.
        if (file == null)
            return 0;
        if (!file.isDirectory())
            return 0;
        long dirSize = 0;
        File[] files = file.listFiles();
        if (files == null)
            return 0;
        for (File f : files) {
            if (f.isFile()) {
                dirSize += f.length();
            } else if (f.isDirectory()) {
                // A subdirectory adds its own length entry as well as the recursive total of its
                // contents.
                dirSize += f.length();
                dirSize += getDirSize(f);
            }
        }
        return dirSize;
    }

    public static String formatFileSize(long size) {
        //格式化小数
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        // Units step by 1024; for example 1536 becomes 1536 / 1024.0 = 1.5, formatted as 1.50KB.
        // Sizes of 1073741824 and above get the G suffix.
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format(size / 1024.0) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format(size / 1024.0 / 1024.0) + "MB";
        } else {
            fileSizeString = df.format(size / 1024.0 / 1024.0 / 1024.0) + "G";
        }
        return fileSizeString;
    }
}
