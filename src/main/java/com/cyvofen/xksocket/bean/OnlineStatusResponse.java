/*
 * Holds the device list of an online-status reply as one plain string, beside whatever BaseBean
 * provides.
 */
package com.cyvofen.xksocket.bean;

public class OnlineStatusResponse extends BaseBean{

    private String deviceArray;

    public String getDeviceArray() {
        return deviceArray;
    }

    public void setDeviceArray(String deviceArray) {
        this.deviceArray = deviceArray;
    }


}
