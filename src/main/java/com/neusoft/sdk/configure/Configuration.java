/*
 * Acts as a single shared holder for the face SDK's per-call settings: the scope, the token
 * parameter, and the license file location. Values persist across calls until they are set again,
 * so each caller overwrites all four before starting.
 */
package com.neusoft.sdk.configure;

/**
 * 人脸 SDK 本次调用的参数: 同步方式的 scope 参数、异步方式的 token 参数、离线授权文件
 */
public class Configuration {

    private static Configuration instance;

    private String scope;

    private String tokenParam;

    private String licenseFilePath;

    private String licenseFileName;

    /**
     * Private, so getInstance is the only way to obtain the shared object.
     */
    private Configuration() {
    }

    /**
     * Synchronized lazy creation: the first caller builds the instance and later callers get the
     * same one.
     */
    public static synchronized Configuration getInstance() {
        if (instance == null) {
            instance = new Configuration();
        }
        return instance;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getTokenParam() {
        return tokenParam;
    }

    public void setTokenParam(String tokenParam) {
        this.tokenParam = tokenParam;
    }

    public String getLicenseFilePath() {
        return licenseFilePath;
    }

    public void setLicenseFilePath(String licenseFilePath) {
        this.licenseFilePath = licenseFilePath;
    }

    public String getLicenseFileName() {
        return licenseFileName;
    }

    public void setLicenseFileName(String licenseFileName) {
        this.licenseFileName = licenseFileName;
    }
}
