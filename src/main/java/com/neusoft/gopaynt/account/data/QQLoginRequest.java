/*
 * A serializable request bean pairing a QQ openid with its access token; both are plain strings,
 * null until set, and nothing here checks them.
 */
package com.neusoft.gopaynt.account.data;

import java.io.Serializable;

/**
 * QQ 登录请求
 */
public class QQLoginRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String openid;
    private String accessToken;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
