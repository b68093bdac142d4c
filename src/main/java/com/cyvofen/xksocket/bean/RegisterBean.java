package com.cyvofen.xksocket.bean;

/**
 * Reply to registerEvent: the device token the server assigned to this device.
 */
public class RegisterBean extends BaseBean {

    /**
     * Gson fills this from the same reply as code and msg in BaseBean.
     */
    private String deviceToken;

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
