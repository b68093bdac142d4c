/*
 * Makes sure a file exists on disk, first creating its missing parent directories and then the
 * empty file, and reports whether the file was already there.
 */
package cn.priladex.common_base.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class FileManager {
    private static String TAG = "FileManager";

    /**
     * 校验文件是否存在，不存在则创建
     *
     * @param filePath 文件路径
     * @param isInternal 为 false 时路径相对于外部存储根目录
     * @return 文件原本已存在时为 true
     */
    public static boolean fileCheck(String filePath,boolean isInternal) {
        // The path is prefixed with the external storage root only when isInternal is false and
        // that storage is emulated; otherwise it is used as given.
        if (!isInternal && Environment.isExternalStorageEmulated()) {
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + filePath;
        }
        boolean flag = true;
        File file = new File(filePath);
        try {
            if (!file.exists()) {
                flag = false;
                if (!file.getParentFile().exists()) {
                    boolean bool = file.getParentFile().mkdirs();
                    if (!bool) {
                        Log.w(TAG, "创建目录失败！");
                    }
                }
                boolean bool = file.createNewFile();
                if (!bool) {
                    Log.w(TAG, "创建文件失败！");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // True means the file existed before the call, not that creation succeeded. A failed
        // mkdirs or createNewFile, or an IOException, still returns false and leaves only a log
        // line or stack trace.
        return flag;
    }
}
