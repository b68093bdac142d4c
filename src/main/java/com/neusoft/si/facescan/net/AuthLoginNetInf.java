/*
 * Declares two Retrofit calls that return an AuthToken: pAuth sends credentials as query
 * parameters through GET, and auth posts a multipart body.
 */
package com.neusoft.si.facescan.net;

import com.neusoft.si.lib.lvrip.base.token.AuthToken;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 登录接口集，返回token
 */
public interface AuthLoginNetInf {

    /**
     * Each map entry becomes one query parameter; TestPasswordActivity passes username, password,
     * scope and grant_type.
     */
    @GET("/passport2/pub/auth")
    Call<AuthToken> pAuth(@QueryMap Map<String, String> params);

    @POST("/passport2/pub/fauth")
    Call<AuthToken> auth(@Body MultipartBody params);
}
