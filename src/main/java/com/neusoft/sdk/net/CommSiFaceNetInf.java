/*
 * Retrofit endpoint declarations: a GET that sends a token and a package name as path segments and
 * returns a CheckResp, and a POST that sends a multipart body and returns a CompareResp.
 */
package com.neusoft.sdk.net;

import com.neusoft.sdk.bean.CheckResp;
import com.neusoft.sdk.bean.CompareResp;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface CommSiFaceNetInf {

    @GET("/thirdface/pub/sdk/check/{token}/{pkgname}")
    Call<CheckResp> check(@Path("token") String token, @Path("pkgname") String pkgname);

    @POST("/thirdface/api/sdk/face/compare")
    Call<CompareResp> compare(@Body MultipartBody multiParts);
}
