/*
 * Holds one shared instance that builds paths under the app's internal files directory and copies
 * initial asset files into them. getInstance keeps the Context from the first call and ignores
 * contexts passed later. unzipAndInit copies the assets folder named by getAssetsInitPath into
 * getStorageInitPath through FileStorageHelper.
 */
package com.neusoft.si.j2clib.base.move;

import android.content.Context;
import android.os.Environment;

import com.neusoft.si.j2clib.base.util.FileStorageHelper;

import java.io.File;

public class J2CInitManager {

    // 实例
    private static J2CInitManager instance;
    // 上下文
    private Context context;

    // 构造函数私有化
    private J2CInitManager(Context context){
        this.context = context;
    }

    /**
     * 获取单例，首次调用时指定上下文context
     * @param context
     * @return
     */
    public static J2CInitManager getInstance(Context context){
        if(instance == null){
            // Only the first caller's context is stored, so later callers share it.
            instance = new J2CInitManager(context);
        }
        return instance;
    }

    /**
     * 从assets拷贝初始化文件到存储路径
     */
    public void unzipAndInit(){
        String assetsInitPath = this.getAssetsInitPath();
        String storageInitPath = this.getStorageInitPath();

        FileStorageHelper.copyFilesFromAssets(this.context,assetsInitPath,storageInitPath);
    }

    /**
     * 获取存储卡H5路径
     * @return
     */
    public String getStorageInitPath(){
        // Resolves to getInternalRoot, then hyy, then h5, joined by File.separator.
        return this.getBasePath() + File.separator + "h5";
    }

    public String getStoragePicPath(){
        // Sibling of the h5 folder under the same base path.
        return this.getBasePath() + File.separator + "pic";
    }

    /**
     * 获取基础存储路径
     * @return
     */
    public String getBasePath(){
        return this.getInternalRoot() + File.separator + "hyy";
    }

    /**
     * 获取内置根路径
     * @return
     */
    public String getInternalRoot(){
        return this.context.getFilesDir().getAbsolutePath();
    }

    /**
     * 获取外置根路径
     * @return
     */
    public String getExternalRoot(){
        // Unlike the other roots this points at shared external storage, and getBasePath does not
        // use it.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 获取assets中初始化文件路径
     * @return
     */
    private String getAssetsInitPath(){
        return "xz";
    }


}
