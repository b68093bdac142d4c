/*
 * Declares the gesture-password HTTP calls as a Retrofit interface: every argument, including the
 * pattern and the password, becomes a segment of the POST URL path. Each void method returns at
 * once and delivers its result through the NCallback it is given.
 */
package com.neusoft.gopaynt.gesturelock.net;

import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.function.account.data.LoginResponseData;

import retrofit.http.POST;
import retrofit.http.Path;

public interface GestureNetOperate {

    /**
     * 设置手势密码
     */
    @POST("/login/v2.0/device/{deviceId}/{patternPwd}.do")
    void setupGesture(@Path("deviceId") String deviceId, @Path("patternPwd") String patternPwd,
					NCallback<String> callback);

    /**
     * 校验手势密码
     */
    @POST("/login/v2.0/device/patternPwd/{patternPwd}/{deviceId}.do")
    void verifyGesture(@Path("patternPwd") String patternPwd, @Path("deviceId") String deviceId,
    					NCallback<String> callback);

    /**
     * 校验登录密码
     */
    @POST("/login/v2.0/device/{password}.do")
    void verifyPwd(@Path("password") String password, NCallback<String> callback);
    
    /**
     * Unlike the other calls, this path ends in .action and its callback receives
     * LoginResponseData instead of a String.
     */
    @POST("/login/v2.0/device/{username}/{patternPwd}/{deviceId}.action")
    void gestureLogin(@Path("username") String username, 
            @Path("patternPwd") String patternPwd, 
            @Path("deviceId") String deviceId, 
            NCallback<LoginResponseData> callback);

}
