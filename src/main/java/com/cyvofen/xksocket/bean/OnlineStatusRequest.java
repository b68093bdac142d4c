/*
 * Carries an app id and a device list for an online-status query, and toString renders the whole
 * object as JSON through Gson.
 */
package com.cyvofen.xksocket.bean;

import com.google.gson.GsonBuilder;

import java.util.List;

public class OnlineStatusRequest{

    private String appId;
    private List<DeviceBean> deviceArray;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public List<DeviceBean> getDeviceArray() {
        return deviceArray;
    }

    public void setDeviceArray(List<DeviceBean> deviceArray) {
        this.deviceArray = deviceArray;
    }

    @Override
    public String toString() {
        // serializeNulls makes unset fields appear as JSON null instead of being dropped from the
        // output.
        return new GsonBuilder().serializeNulls().create().toJson(this);
    }
}
