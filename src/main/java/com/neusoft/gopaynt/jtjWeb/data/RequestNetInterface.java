/*
 * Retrofit interface for generic calls where each method takes a full URL through @Url and its
 * headers as a map. GET and DELETE send no body, while POST and PUT send the given RequestBody.
 * Each returns the raw ResponseBody.
 */
package com.neusoft.gopaynt.jtjWeb.data;

import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface RequestNetInterface {
    @GET
    Call<ResponseBody> requestNetGet(@Url String url, @HeaderMap HashMap<String, String> headersMap);

    @POST
    Call<ResponseBody> requestNetPost(@Url String url, @HeaderMap HashMap<String, String> headersMap, @retrofit2.http.Body RequestBody body);

    @DELETE
    Call<ResponseBody> requestNetDelete(@Url String url, @HeaderMap HashMap<String, String> headersMap);

    @PUT
    Call<ResponseBody> requestNetPut(@Url String url, @HeaderMap HashMap<String, String> headersMap, @retrofit2.http.Body RequestBody body);
}
