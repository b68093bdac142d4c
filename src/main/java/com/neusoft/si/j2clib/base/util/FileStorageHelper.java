/*
 * File helpers that copy a single file, copy an asset folder or asset file out of the APK onto
 * disk, delete a folder tree, and read a file into a byte array. copyFilesFromAssets wipes and
 * recreates the destination, lists the asset path, recurses into subfolders, and passes each asset
 * file's stream to readInputStream, which writes it to disk and closes it. deleteDir and
 * deleteDirWihtFile do the wiping step. I/O failures are caught and logged or printed instead of
 * thrown, so callers receive no success signal.
 */
package com.neusoft.si.j2clib.base.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件存储帮助类，能存储到SD卡或手机内存上
 *
 */
public class FileStorageHelper {

    private static final String TAG = "FileStorageHelper";

    private static final String SEPARATOR = File.separator;

    /**
     * 复制单个文件
     *
     * @param sourcePath 复制文件的路径
     * @param destPath   粘贴文件的路径
     */
    public static void copyFile(String sourcePath, String destPath) {
        try {
            // Holds the byte count returned by each read; -1 ends the loop.
            int byteread = 0; // 读取的字节数

            File sourceFile = new File(sourcePath);
            File destFile = new File(destPath);
            // A destPath with no parent folder gives a null parent and makes this constructor
            // throw, which the outer catch logs.
            File destDir = new File(destFile.getParent());

            if (!destDir.exists()) {
                destDir.mkdirs();
            }

            // A missing source copies nothing and logs nothing.
            if (sourceFile.exists()) {
                InputStream inStream = new FileInputStream(
                        new File(sourcePath)); // 读入原文件
                FileOutputStream out = new FileOutputStream(new File(destPath));
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    // Writes exactly the bytes the last read returned, so a partly filled final
                    // buffer does not add stale bytes.
                    out.write(buffer, 0, byteread);
                }

                inStream.close();
                out.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "复制单个文件操作出错");
            e.printStackTrace();

        }
    }

    /**
     * 从Asset文件夹中复制文件夹到指定位置
     *
     * @param context
     * @param path       Asset文件夹中的资源路径
     * @param destFolder 解压缩的文件路径
     */
    public static void copyFilesFromAssets(Context context, String path,
                                           String destFolder) {
        // 如果所传递的文件为空文件，则不进行赋值操作
        if (TextUtils.isEmpty(destFolder)) {
            return;
        }

        // 如果解压缩路径以/结尾，则将末尾的/去掉
        if (destFolder.endsWith(SEPARATOR)) {
            // Only one trailing separator is stripped, so later joins with SEPARATOR produce a
            // single "/" between parts.
            destFolder = destFolder.substring(0, destFolder.length() - 1);
        }

        // 将所有可能传入的资源文件非法路径都转成空字符串进行统一处理
        if (TextUtils.isEmpty(path) || path.equals(SEPARATOR)) {
            // An empty path means the assets root, so list("") below returns the top-level asset
            // entries.
            path = "";
        }
        // 如果传入的文件为以/结尾，则将末尾的/去掉
        else if (path.endsWith(SEPARATOR)) {
            path = path.substring(0, path.length() - 1);
        }

        AssetManager assetMgr = context.getAssets();
        try {

            /** 判断目标文件路径的状态 **/
            File destFolderFile = new File(destFolder);

            // 如果目标文件夹不存在，则创建这个文件夹
            if (!destFolderFile.exists()) {
                // Every call, recursive ones included, starts from an empty destination folder.
                destFolderFile.mkdirs();
            }
            else {
                // 目标文件夹存在，则删除里边所有文件
                deleteDir(destFolder);
                // deleteDir removes the folder itself too, so it has to be created again before
                // files are written into it.
                destFolderFile.mkdirs();
            }

            /** 判断文件路径的状态，并为每一个文件赋值 **/
            String[] fileNames = assetMgr.list(path);

            // 如果传入的总assets下的一个文件夹，则对这个文件夹里进行遍历
            if (fileNames.length > 0) {
                for (String fileName : fileNames) {

                    // Entries at the assets root are opened by bare name; deeper entries need the
                    // parent path prefixed.
                    String tPath = fileName;
                    if (!TextUtils.isEmpty(path)) {
                        tPath = path + SEPARATOR + fileName;
                    }// 将文件路径补全

                    // list returns an empty array for a plain file, which is how files and folders
                    // are told apart; an empty asset folder therefore takes the file branch.
                    String[] tempFiles = assetMgr.list(tPath);

                    // 如果文件为一个文件夹，则递归此方法，复制文件夹里内容
                    if (!TextUtils.isEmpty(tPath) && tempFiles.length > 0) {
                        // The recursive call clears and recreates destFolder/fileName before
                        // filling it.
                        copyFilesFromAssets(context, tPath, destFolder
                                + SEPARATOR + fileName);
                    }
                    // 文件为一个文件，则将这个文件直接复制到目标地址
                    else {
                        // readInputStream closes this stream after a write.
                        InputStream inStream = assetMgr.open(tPath);
                        String assetFilePath = destFolder + SEPARATOR
                                + fileName;
                        readInputStream(assetFilePath, inStream);
                    }
                }

            }
            // 赋值对象是Asset下的一个独立的文件
            else {
                // Reached when path names a single asset file rather than a folder with entries.
                InputStream inStream = assetMgr.open(path);
                // 取路径中最后一个分隔符之后的部分（含分隔符）
                String assetFilePath = path;
                if (path.contains(SEPARATOR)) {
                    int start = path.lastIndexOf(SEPARATOR);
                    // Keeps the leading separator, e.g. "web/index.html" gives "/index.html", so
                    // the file lands directly inside destFolder.
                    assetFilePath = path.substring(start, path.length());
                }

                readInputStream(destFolder + SEPARATOR + assetFilePath,
                        inStream);
            }

        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    public static void readInputStream(String storageFile, InputStream inputStream) {
        File file = new File(storageFile);
        try {
            // An asset reporting no available bytes writes no file at all and returns early.
            if (inputStream.available() <= 0) {
                return;
            }
            if (file.exists()) {
                // An old file is removed so the new content fully replaces it.
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // Buffer sized to what is available at the start; the loop still reads until -1, so
            // any later bytes are copied in further chunks.
            byte[] buffer = new byte[inputStream.available()];
            int lenght = 0;
            while ((lenght = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, lenght);
            }

            fos.flush();
            fos.close();
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除文件夹
     *
     * @param path
     */
    public static void deleteDir(String path) {
        File file = new File(path);
        deleteDirWihtFile(file);
    }

    /**
     * 删除文件夹内的文件及文件夹本身
     *
     * @param dir
     */
    public static void deleteDirWihtFile(File dir) {
        // Returns quietly for null, a missing path, or a plain file, so deleteDir on a file
        // deletes nothing.
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                file.delete();
            }
            else if (file.isDirectory()) {
                // Subfolders are emptied first because File.delete fails on a non-empty directory.
                deleteDirWihtFile(file); // 递规的方式删除文件夹
            }
        }
        // Runs only after the loop has removed the children, for the same reason.
        dir.delete();// 删除目录本身
    }

    /**
     * 将文件转换成Byte流File to Bytes
     *
     * @param filePath
     * @return
     */
    public static byte[] fileToBytes(String filePath) {
        // Remains null if the file cannot be opened or read, so callers must check for null.
        byte[] data = null;

        File file = new File(filePath);
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            fis = new FileInputStream(file);
            baos = new ByteArrayOutputStream();
            int count = 0;
            byte[] buffer = new byte[1024];
            while ((count = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, count);
            }
            // The whole file ends up in memory, sized by the ByteArrayOutputStream's growth.
            data = baos.toByteArray();

        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        } finally {
            // Nested finally blocks make the input stream's close run even if closing the output
            // buffer throws.
            try {
                if (baos != null)
                    baos.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            } finally {
                try {
                    if (fis != null)
                        fis.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }

        return data;
    }
}
