/*
 * Writes a zip archive from one file or from the top level of a directory. Each file is stored
 * under its bare name, and any failure is logged and returned as false. Because only direct
 * children are read, nested directories and their contents are not included.
 */
package com.neusoft.si.base.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 打包工具 (java.util.zip; zip4j 不可用, 口令加密不支持, 口令仅被忽略)
 */
public class Zip4jUtil {

    public static boolean doPackage(File src, File zipFile) {
        return doPackage(src, zipFile, null);
    }

    /**
     * 将目录(或单个文件)打成 zip 包; 目录为空或出错时返回 false
     */
    public static boolean doPackage(File src, File zipFile, String password) {
        if (src == null || !src.exists()) {
            return false;
        }
        // listFiles() returns null for an unreadable directory, which the next check treats like
        // an empty one.
        File[] files = src.isDirectory() ? src.listFiles() : new File[]{src};
        if (files == null || files.length == 0) {
            return false;
        }
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
            byte[] buf = new byte[8192];
            for (File f : files) {
                // Subdirectories are skipped. A directory holding only subfolders still yields
                // true with an empty archive.
                if (!f.isFile()) {
                    continue;
                }
                zos.putNextEntry(new ZipEntry(f.getName()));
                try (InputStream in = new FileInputStream(f)) {
                    int n;
                    // Copies in 8 KB chunks until read returns -1 at end of file.
                    while ((n = in.read(buf)) > 0) {
                        zos.write(buf, 0, n);
                    }
                }
                zos.closeEntry();
            }
            return true;
        } catch (Exception e) {
            LogUtil.e(Zip4jUtil.class, e.getMessage());
            return false;
        }
    }
}
