/*
 * Holds a cookie name and value. syncCookie skips writing when the name is null or empty.
 */
package com.neusoft.si.j2jlib.webview.bean;

/**
 * 同步给网页的 token cookie: 名称与值
 */
public class TokenParam {

    private String tokenKey;

    private String tokenValue;

    public String getTokenKey() {
        return tokenKey;
    }

    public void setTokenKey(String tokenKey) {
        this.tokenKey = tokenKey;
    }

    public String getTokenValue() {
        return tokenValue;
    }

    public void setTokenValue(String tokenValue) {
        this.tokenValue = tokenValue;
    }
}
