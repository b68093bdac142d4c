/*
 * Retrofit interface with one JSON GET call that puts the region into the path and parses the
 * reply as UserInfo.
 */
package com.neusoft.si.inspay.retiredliveness.net;

import com.neusoft.si.singleton.bean.UserInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

/**
 * 参保人信息: 是否已退休 (aac084 为 1)
 */
public interface InfoNetInf {

    @Headers("Accept:application/json")
    @GET("/ihrss/api/person/{region}/retired")
    Call<UserInfo> exist(@Path("region") String region);
}
