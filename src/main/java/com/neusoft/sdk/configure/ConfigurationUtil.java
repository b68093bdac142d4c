package com.neusoft.sdk.configure;

/**
 * 注入人脸 SDK 的调用参数
 */
public class ConfigurationUtil {

    /**
     * 百度人脸: 同步方式给 scope (token 为空), 异步方式给 token (scope 为空)
     */
    public static void injectCommSiFaceConf(String scope, String tokenParam, String licenseFilePath, String licenseFileName) {
        // All four fields are overwritten on every call, so nothing from a previous mode survives.
        Configuration conf = Configuration.getInstance();
        conf.setScope(scope);
        conf.setTokenParam(tokenParam);
        conf.setLicenseFilePath(licenseFilePath);
        conf.setLicenseFileName(licenseFileName);
    }

    /**
     * SI 人脸: 只有业务 token
     */
    public static void injectCommSiFaceConf(String tokenParam) {
        // scope is an empty string rather than null, and no license file is set, on the SI face
        // path.
        injectCommSiFaceConf("", tokenParam, null, null);
    }
}
