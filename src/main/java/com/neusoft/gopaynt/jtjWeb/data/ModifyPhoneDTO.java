/*
 * Plain bean of three strings with getters and setters and no validation, so absent values stay
 * null.
 */
package com.neusoft.gopaynt.jtjWeb.data;

/**
 * 网页 Native.requestNet 的参数：serialNum 为业务标识（如 pdf、topdf），requestApiUrl + requestUrl 为地址
 */
public class ModifyPhoneDTO {

    private String serialNum;
    /**
     * Only the two parts are stored; joining them into a full address is left to the caller.
     */
    private String requestApiUrl;
    private String requestUrl;

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getRequestApiUrl() {
        return requestApiUrl;
    }

    public void setRequestApiUrl(String requestApiUrl) {
        this.requestApiUrl = requestApiUrl;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }
}
