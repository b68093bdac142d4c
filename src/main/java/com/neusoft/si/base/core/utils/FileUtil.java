package com.neusoft.si.base.core.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 在文件末尾追加一行 (UTF-8)
     */
    public static boolean writeNextLine(File file, String line) {
        // Opens in append mode. Any failure is logged and reported as false rather than thrown.
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8")) {
            w.write(line);
            w.write("\n");
            return true;
        } catch (Exception e) {
            LogUtil.e(FileUtil.class, e.getMessage());
            return false;
        }
    }
}
