/*
 * Serializable value object for a login credential set: two token strings, an expiry count, a
 * boolean flag and a user id, each with a plain getter and setter.
 */
package com.neusoft.gopaynt.function.account.data;

import java.io.Serializable;

/**
 * 登录凭证：token、刷新 token、有效期（秒）、用户 id（publicid）
 */
public class AuthDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String token;
    private String refreshToken;
    /**
     * Primitive long, so an unset value reads as 0 rather than null.
     */
    private long expires;
    /**
     * Primitive boolean that reads false until setFine(true) is called.
     */
    private boolean fine;
    private String publicid;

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

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public boolean isFine() {
        return fine;
    }

    public void setFine(boolean fine) {
        this.fine = fine;
    }

    public String getPublicid() {
        return publicid;
    }

    public void setPublicid(String publicid) {
        this.publicid = publicid;
    }
}
