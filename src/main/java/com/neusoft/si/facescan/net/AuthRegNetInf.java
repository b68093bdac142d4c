/*
 * Declares one Retrofit call that posts a multipart body to the face registration path and returns
 * an AuthToken.
 */
package com.neusoft.si.facescan.net;

import com.neusoft.si.lib.lvrip.base.token.AuthToken;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AuthRegNetInf {
    @POST("/passport2/pub/reg/face")
    Call<AuthToken> regPost(@Body MultipartBody file);
}
