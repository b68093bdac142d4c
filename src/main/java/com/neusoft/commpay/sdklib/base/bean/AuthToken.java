/*
 * Access token and refresh token pair for the payment SDK; being Serializable, it can be put in a
 * Bundle or written with Java serialization.
 */
package com.neusoft.commpay.sdklib.base.bean;

/**
 * 支付 SDK 的认证 token 与刷新 token
 */
public class AuthToken implements java.io.Serializable {

    private String token;

    private String refreshToken;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
