/*
 * Serializable login result that pairs an access token, a refresh token and an expiry count with
 * the logged-in User.
 */
package com.neusoft.gopaynt.function.account.data;

import java.io.Serializable;

/**
 * 登录返回的令牌与用户
 */
public class LoginData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Field and accessor names keep the snake_case form, so renaming them changes the bean
     * property names that any reflection-based mapper sees.
     */
    private String access_token;
    private String refresh_token;
    private long expires_in;
    /**
     * Stays null until setUser is called.
     */
    private User user;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
