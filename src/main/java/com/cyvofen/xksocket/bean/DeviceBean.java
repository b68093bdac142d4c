/*
 * Data holder for one device's registration with the signalling server; toString has Gson write
 * the five string fields as JSON, leaving out any still null, as Gson does by default.
 */
package com.cyvofen.xksocket.bean;

import com.google.gson.Gson;

/**
 * A device of one app on the signalling server; toString is the JSON the server reads.
 */
public class DeviceBean {

    /**
     * Fixed lowercase names for client types; the clientType field is a plain String and takes
     * value(), such as "android" for ANDROID.
     */
    public enum ClientType {
        ANDROID("android"), IOS("ios"), WEB("web");

        private final String value;

        ClientType(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    private String appId;
    private String clientType;
    private String deviceToken;
    private String sign;
    private String status;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // A fresh Gson is built on each call, so the output always reflects the current field
        // values.
        return new Gson().toJson(this);
    }
}
