// Stand-in for the Baidu face SDK (com.baidu.idl.face.platform.FaceSDKManager): keeps the licence
// names it was initialised with and the current FaceConfig.
package com.baidu.idl.face.platform;

import android.content.Context;

/**
 * Only stores the licence names. The Baidu SDK reads and checks the licence file when it is
 * initialised.
 */
public class FaceSDKManager {
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();
    private FaceConfig faceConfig = new FaceConfig();
    private String licenseId;
    private String licenseFileName;

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String licenseId, String licenseFileName) {
        this.licenseId = licenseId;
        this.licenseFileName = licenseFileName;
    }

    public boolean isInitialized() {
        return licenseId != null;
    }

    public String getLicenseFileName() {
        return licenseFileName;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig config) {
        if (config != null) {
            faceConfig = config;
        }
    }
}
