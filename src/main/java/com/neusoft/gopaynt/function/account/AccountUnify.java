/*
 * Declares the account HTTP endpoints for a Retrofit 1 client: QQ, WeChat and password login,
 * registration, password reset and change, phone change, SMS send and verify, token refresh,
 * face-based reset and phone lookup by ID. Every endpoint is a POST. @Path values are substituted
 * into the URL, and @Body objects are serialized as the request body. Every method except relogin
 * delivers its result asynchronously to a trailing NCallback, while relogin returns its result
 * directly.
 */
package com.neusoft.gopaynt.function.account;

import com.neusoft.gopaynt.account.data.CzauthMobileByIdNumberBody;
import com.neusoft.gopaynt.account.data.CzauthMobileByIdNumberResponse;
import com.neusoft.gopaynt.account.data.CzauthMobileNumberUpdateRequest;
import com.neusoft.gopaynt.account.data.CzauthSendByIdNumber;
import com.neusoft.gopaynt.account.data.CzauthSendByMobile;
import com.neusoft.gopaynt.account.data.PasswordData;
import com.neusoft.gopaynt.account.data.QQLoginRequest;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.function.account.data.BaseUser;
import com.neusoft.gopaynt.function.account.data.LoginDataRefresh;
import com.neusoft.gopaynt.function.account.data.LoginResponseData;
import com.neusoft.gopaynt.function.account.data.SMSPushData;
import com.neusoft.gopaynt.function.account.data.SMSVarifyData;
import com.neusoft.gopaynt.insurance.data.CzauthPasswordRestByFaceRequest;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * QQ/微信登录、本机直接登录、找回密码、注册、原密码修改密码、手机号修改、短信发送、短信校验、Token刷新、证件获取手机号、短信发送根据身份信息
 */
public interface AccountUnify {

    @POST("/thirdLogin/qq/login.action")
    void loginQQ(@Body QQLoginRequest qqLoginBean,NCallback<LoginResponseData>callback);

    /**
     * The authorization code becomes a URL path segment, not part of the body.
     */
    @POST("/thirdLogin/wx/login/{code}.action")
    void loginWeixin(@Path("code")String code,NCallback<LoginResponseData>callback);

    /**
     * Username and password are placed in the URL path rather than in a body.
     */
    @POST("/login/v2.1/{username}/{password}.action")
    void login(@Path("username")String username, @Path("password")String password, NCallback<LoginResponseData>callback);

    @POST("/login/v2.1/findPassword.action")
    void findPwd(@Body PasswordData passwordData,NCallback<String>callback);

    /**
     * The verification code goes into the path while the user data is sent as the body.
     */
    @POST("/login/v2.1/registUser/{verfCode}.action")
    void regist(@Path("verfCode")String verCode, @Body BaseUser registBean,NCallback<String>callback);

    /**
     * This endpoint and changePhone end in .do while the others end in .action, so the exact
     * suffix must be kept when editing.
     */
    @POST("/login/v2.1/changePassword.do")
    void changePwd(@Body PasswordData passwordData,NCallback<String>callback);

    @POST("/login/v2.1/changePhone.do")
    void changePhone(@Body CzauthMobileNumberUpdateRequest updatePhoneBean,NCallback<String>callback);

    @POST("/smsPush/v1.0/smsCodePush.action")
    void sendSMS(@Body SMSPushData smsPushData,NCallback<String>callback);

    @POST("/smsPush/v1.0/smsCodeVarify.action")
    void varifySMSCode(@Body SMSVarifyData smsVarifyData,NCallback<String>callback);

    @POST("/login/v2.0/sendSmsByIdNumber.action")
    void smsByIdcard(@Body CzauthSendByIdNumber bean, NCallback<String> callback);

    /**
     * Having a return value instead of a callback makes this call synchronous in Retrofit 1, so it
     * blocks its thread and must not run on Android's main thread.
     */
    @POST("/login/v2.0/refreshToken/{refreshToken}.action")
    LoginDataRefresh relogin(@Path("refreshToken") String refreshToken);

    // 人脸重置密码
    @POST("/face/v2.0/photo/compareAndResetPass.action")
    void findPwdByFace(@Body CzauthPasswordRestByFaceRequest passwordRestByFaceRequest,NCallback<String>callback);

    // 获取手机号
    @POST("/login/v1.1/getPhone.action")
    void smsGetPhone(@Body CzauthMobileByIdNumberBody bean, NCallback<CzauthMobileByIdNumberResponse> callback);

    // 短信发送（手机号）
    @POST("/login/v3.0/sendSmsByMobile.action")
    void smsByPhone(@Body CzauthSendByMobile bean, NCallback<String> callback);
}
