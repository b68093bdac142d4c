/*
 * Holds an app update record: a version string, an int force value and a download url. The fields
 * are filled through setters and read through getters, and toString gives all three for logging.
 */
package com.cynonex.xmeeting.entity.json;

import java.io.Serializable;

/**
 * 类说明   更新版本的实体
 */

public class AppVersion implements Serializable {
    /**
     * Fixed at 1, so Java serialization does not reject streams written before fields were added
     * or removed.
     */
    private static final long serialVersionUID = 1L;

    private String version;

    private int force;

    private String url;

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public int getForce() {
        return force;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "Version [version=" + version + ", force=" + force + ", url=" + url + "]";
    }

}
