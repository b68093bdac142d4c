/*
 * Lazily created, synchronized singleton holding the default permission names and their matching
 * user-facing explanations; index i of one array describes index i of the other.
 */
package com.neusoft.commpay.base.ui.anno;

import android.Manifest;

/**
 * 默认需要申请的权限及其说明 (两个数组一一对应)
 */
public class DefaultPermission {

    private static DefaultPermission instance;

    /**
     * Four permissions, in the same order as the explanations: read and write external storage,
     * phone state and camera.
     */
    private String[] defaultPermission = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA};

    private String[] defaultPermissionNeeded = {"允许程序读取外部存储", "允许程序写入外部存储", "允许访问电话状态", "允许访问使用照相设备"};

    public static synchronized DefaultPermission getInstance() {
        if (instance == null) {
            instance = new DefaultPermission();
        }
        return instance;
    }

    public String[] getDefaultPermission() {
        return defaultPermission;
    }

    public void setDefaultPermission(String[] defaultPermission) {
        // Each setter replaces one array alone, so callers must keep both arrays the same length
        // and order.
        this.defaultPermission = defaultPermission;
    }

    public String[] getDefaultPermissionNeeded() {
        return defaultPermissionNeeded;
    }

    public void setDefaultPermissionNeeded(String[] defaultPermissionNeeded) {
        this.defaultPermissionNeeded = defaultPermissionNeeded;
    }
}
