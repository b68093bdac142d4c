/*
 * Retrofit API for the face service: one multipart POST that submits a comparison and two GETs
 * that fetch sync or async configuration. Each @Path argument fills the placeholder of the same
 * name in the matching Urls constant.
 */
package com.neusoft.sdk.net;

import com.neusoft.sdk.bean.AsyncConfigBean;
import com.neusoft.sdk.bean.CompareResultBean;
import com.neusoft.sdk.bean.SyncConfigBean;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit方式网络连接接口<br>
 * 标准RestfulApi网络连接接口
 *
 */

public interface CommFaceNetInf {
    /**
     * The multipart body goes out as the POST payload, and the reply is parsed into
     * CompareResultBean.
     */
    @POST(value = Urls.COMPARE_URL)
    Call<CompareResultBean> asynCompare(@Path("platform") String platform, @Path("pkgname") String pkgname, @Path("sdk_access") String sdk_access, @Body MultipartBody body);

    /**
     * Example: scope s, platform p and package k resolve to
     * /baiduai/api/sdk/face/check/sync/s/p/k/config.
     */
    @GET(value = Urls.GET_FACE_CONFIG_SYNC)
    Call<SyncConfigBean> getSyncFaceConfig(@Path("scope")String scope, @Path("platform")String platform, @Path("pkgname")String pkgname);

    @GET(value = Urls.GET_FACE_CONFIG_ASYNC)
    Call<AsyncConfigBean> getAsyncFaceConfig(@Path("platform")String platform, @Path("pkgname")String pkgname, @Path("sdk_token")String sdk_token);
}
