/*
 * Holds the token and refresh token returned by a login or registration call, and is Serializable
 * so it can be saved or passed between components.
 */
package com.neusoft.si.lib.lvrip.base.token;

/**
 * 登录/注册接口返回的认证 token 与刷新 token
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
