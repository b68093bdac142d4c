/*
 * Adds the call's two device tokens to the inherited code and message, so a reply can be matched
 * by those tokens to the request it answers.
 */
package com.cyvofen.xksocket.bean;

/**
 * Answer to a video call: code "0" accepted, "3001" refused, "3002" brand unsupported,
 * "3004" busy.
 */
public class VideoCallResponse extends BaseBean {

    private String deviceToken;
    private String targetDeviceToken;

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
}
