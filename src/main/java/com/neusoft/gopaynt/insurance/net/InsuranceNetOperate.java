package com.neusoft.gopaynt.insurance.net;

import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.insurance.data.ModifyPersonInfoDto;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.data.PhotoCompareRequest;
import com.neusoft.gopaynt.insurance.data.PhotoCompareResponse;
import com.neusoft.gopaynt.insurance.data.PhotoCompareResultResponse;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 参保人（就诊人）管理、实名认证、社保密码相关Api接口
 */
public interface InsuranceNetOperate {

    /**
     * 当前账户下的参保人列表
     */
    @POST("/insurance/v1.0/list.do")
    void getList(NCallback<List<PersonInfoEntity>> callback);

    /**
     * 按参保人id查询参保人
     */
    @POST("/insurance/v1.0/get/{id}.do")
    void getInsurance(@Path("id") String id, NCallback<PersonInfoEntity> callback);

    /**
     * 添加参保人
     */
    @POST("/insurance/v1.0/add.do")
    void addToList(@Body PersonInfoEntity personInfo, NCallback<PersonInfoEntity> callback);

    /**
     * 修改参保人信息
     */
    @POST("/insurance/v1.0/update.do")
    void updateInsurance(@Body ModifyPersonInfoDto dto, NCallback<String> callback);

    /**
     * 删除参保人
     */
    @POST("/insurance/v1.0/delete/{id}.do")
    void delModList(@Path("id") String id, NCallback<String> callback);

    /**
     * 设为默认参保人
     */
    @POST("/insurance/v1.0/setDefault/{id}.do")
    void setDefault(@Path("id") String id, NCallback<String> callback);

    /**
     * 实名认证（参保信息核对）
     */
    @POST("/insurance/v1.0/auth.do")
    void auth(@Body PersonInfoEntity personInfo, NCallback<PersonInfoEntity> callback);

    /**
     * 银行卡认证
     */
    @POST("/insurance/v1.0/authByBank/{phone}/{bankNo}/{smsCode}.do")
    void authByBank(@Body PersonInfoEntity personInfo, @Path("phone") String phone, @Path("bankNo") String bankNo,
                    @Path("smsCode") String smsCode, NCallback<PersonInfoEntity> callback);

    /**
     * 人脸认证并设置社保密码
     */
    @POST("/insurance/v1.0/authByFace/{id}/{faceToken}/{password}.do")
    void authByFace(@Path("id") String id, @Path("faceToken") String faceToken, @Path("password") String password,
                    NCallback<String> callback);

    /**
     * 人脸认证（不设社保密码）
     */
    @POST("/insurance/v1.0/authByFace/{id}/{faceToken}.do")
    void authByFaceOwn(@Path("id") String id, @Path("faceToken") String faceToken, NCallback<String> callback);

    /**
     * 线下验证码认证并设置社保密码，type：1 或 0
     */
    @POST("/insurance/v1.0/authByCode/{id}/{code}/{password}/{type}.do")
    void authByOffCode(@Path("id") String id, @Path("code") String code, @Path("password") String password,
                       @Path("type") String type, NCallback<String> callback);

    /**
     * 线下验证码认证（不设社保密码）
     */
    @POST("/insurance/v1.0/authByCode/{id}/{code}/{type}.do")
    void authByOffCodeOwn(@Path("id") String id, @Path("code") String code, @Path("type") String type,
                          NCallback<String> callback);

    /**
     * 按身份证号查询认证状态
     */
    @POST("/insurance/v1.0/authStatus/{idCardNo}.do")
    void getAuthStatus(@Path("idCardNo") String idCardNo, NCallback<PersonInfoEntity> callback);

    /**
     * 是否为本地参保人员
     */
    @POST("/insurance/v1.0/sitypeStatus/{name}/{idCardNo}.do")
    void getSitypeStatus(@Path("name") String name, @Path("idCardNo") String idCardNo, NCallback<Boolean> callback);

    /**
     * 获取人脸比对 token（已登录）
     */
    @POST("/face/v1.0/token.do")
    void getFaceToken(@Body PhotoCompareRequest request, NCallback<PhotoCompareResponse> callback);

    /**
     * 获取人脸比对 token（未登录，找回密码用）
     */
    @POST("/face/v1.0/token.action")
    void getFaceTokenLogout(@Body PhotoCompareRequest request, NCallback<PhotoCompareResponse> callback);

    /**
     * 查询人脸比对结果
     */
    @POST("/face/v1.0/result/{reqId}.do")
    void getFaceResult(@Path("reqId") String reqId, NCallback<PhotoCompareResultResponse> callback);

    /**
     * 修改社保密码
     */
    @POST("/insurance/v1.0/pwdChange/{id}/{oldPassword}/{password}.do")
    void pwdChange(@Path("id") String id, @Path("oldPassword") String oldPassword, @Path("password") String password,
                   NCallback<String> callback);

    /**
     * 人脸核验后重置社保密码
     */
    @POST("/insurance/v1.0/pwdReset/{id}/{faceToken}/{password}.do")
    void pwdReset(@Path("id") String id, @Path("faceToken") String faceToken, @Path("password") String password,
                  NCallback<String> callback);
}
