/*
 * Holds an OAuth-style token response: the access token, refresh token, lifetime and type, and is
 * Serializable.
 */
package com.neusoft.si.lib.lvrip.base.token;

/**
 * OAuth 形式的认证 token: 访问 token、刷新 token、有效秒数、类型
 */
public class NAuthToken implements java.io.Serializable {

    /**
     * The underscored field and accessor names keep the property names identical to the snake-case
     * keys in the token response.
     */
    private String access_token;

    private String refresh_token;

    private long expires_in;

    private String token_type;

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

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }
}
