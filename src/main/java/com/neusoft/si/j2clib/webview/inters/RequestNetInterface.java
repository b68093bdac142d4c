/*
 * Declares Retrofit calls for the page's generic network requests. The URL parameter replaces the
 * base URL, and the headers map is added to the request.
 */
package com.neusoft.si.j2clib.webview.inters;

import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * H5 通过 Native.requestNet 发起的通用请求 (完整地址, 请求头, 查询参数或 json 请求体)
 */
public interface RequestNetInterface {

    /**
     * GET sends its parameters as a query string; the other methods send a prepared RequestBody.
     */
    @GET
    Call<ResponseBody> requestNetGet(@Url String url, @HeaderMap HashMap<String, String> headers,
                                     @QueryMap HashMap<String, String> queries);

    @POST
    Call<ResponseBody> requestNetPost(@Url String url, @HeaderMap HashMap<String, String> headers,
                                      @Body RequestBody body);

    @PUT
    Call<ResponseBody> requestNetPut(@Url String url, @HeaderMap HashMap<String, String> headers,
                                     @Body RequestBody body);

    /**
     * Retrofit's plain DELETE annotation forbids a body, so the generic HTTP form with hasBody is
     * used to send one.
     */
    @HTTP(method = "DELETE", hasBody = true)
    Call<ResponseBody> requestNetDelete(@Url String url, @HeaderMap HashMap<String, String> headers,
                                        @Body RequestBody body);
}
