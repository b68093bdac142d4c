package com.neusoft.commpay.sdklib.base.bean;

/**
 * 支付 SDK 的认证 token
 */
public class AuthToken implements java.io.Serializable {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
