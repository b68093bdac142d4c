/*
 * Carries the app id, both device tokens, a brand and an RTC setup object for a video call, and
 * renders itself as JSON with Gson.
 */
package com.cyvofen.xksocket.bean;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class VideoInfoBean {

    private String appId;
    private String deviceToken;
    private String targetDeviceToken;
    private String brand;
    /**
     * Kept as a Gson JsonObject so the nested setup parameters serialize as a JSON object rather
     * than as a quoted string.
     */
    private JsonObject rtcInitParam;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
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

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public JsonObject getRtcInitParam() {
        return rtcInitParam;
    }

    public void setRtcInitParam(JsonObject rtcInitParam) {
        this.rtcInitParam = rtcInitParam;
    }

    @Override
    public String toString() {
        // A plain Gson instance leaves null fields out of the JSON, unlike the request bean's
        // toString.
        return  new Gson().toJson(this);
    }
}
