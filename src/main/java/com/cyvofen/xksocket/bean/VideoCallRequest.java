/*
 * Holds the caller's and target's device tokens, the app id, the RTC brand and a free-form message
 * for one call request; toString serializes it to JSON with Gson, leaving out fields still null.
 */
package com.cyvofen.xksocket.bean;

import com.google.gson.Gson;

/**
 * A video call from deviceToken to targetDeviceToken through one RTC brand.
 */
public class VideoCallRequest {

    private String appId;
    private String brand;
    private String deviceToken;
    private String targetDeviceToken;
    private String message;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getTargetDeviceToken() {
        return targetDeviceToken;
    }

    public void setTargetDeviceToken(String targetDeviceToken) {
        this.targetDeviceToken = targetDeviceToken;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Each call builds a new Gson and writes the current values, so setters called afterwards
        // change the next output.
        return new Gson().toJson(this);
    }
}
