/*
 * Serializable holder for an app update record: version code, version name, package file name, the
 * dUrl field and a comment. Each field has a plain getter and setter.
 */
package com.neusoft.gopaynt.base.update.data;

import java.io.Serializable;

/**
 * 版本更新信息
 */
public class AppInfoEntity implements Serializable {

    /**
     * Fixed, so serialized instances remain readable while the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private int versionCode;
    private String versionName;
    private String apkName;
    private String dUrl;
    private String comment;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getdUrl() {
        return dUrl;
    }

    public void setdUrl(String dUrl) {
        this.dUrl = dUrl;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
