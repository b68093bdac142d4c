package com.neusoft.gopaynt.ecard.net;

import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.ecard.data.IsResult;
import com.neusoft.gopaynt.ecard.data.IsSiTypeRequest;
import com.neusoft.gopaynt.ecard.data.IsSiTypeResponse;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 电子医保卡相关Api接口
 */
public interface EcardNetOperate {

    /**
     * 临时激活卡
     */
    @POST("/bindecard/v3.0/bindCardTemp/{personId}/{faceToken}/{payPassword}.do")
    void signEcard(@Path("personId") String personId, @Path("faceToken") String faceToken,
            @Path("payPassword") String payPassword, NCallback<PersonInfoEntity> personInfoeResult);

    /**
     * 临时删除卡
     */
    @POST("/bindecard/v3.0/unbindCardTemp/{personId}/{faceToken}.do")
    void unbind(@Path("personId") String personId, @Path("faceToken") String faceToken,
            NCallback<String> personInfoeResult);

    /**
     * 重设支付密码
     */
    @POST("/bindecard/v3.0/resetPass/{personId}/{faceToken}/{payPassword}.do")
    void pwdReset(@Path("personId") String personId, @Path("faceToken") String faceToken,
            @Path("payPassword") String payPassword, NCallback<String> personInfoeResult);

    /**
     * 修改支付密码
     */
    @POST("/bindecard/v3.0/updatePass/{personId}/{oldPass}/{payPassword}.do")
    void pwdChange(@Path("personId") String personId, @Path("oldPass") String oldPass,
            @Path("payPassword") String payPassword, NCallback<String> personInfoeResult);

    /**
     * 激活卡（不设支付密码）
     */
    @POST("/bindecard/v3.0/bindCardTemp/{personId}/{faceToken}.do")
    void signEcardOwn(@Path("personId") String personId, @Path("faceToken") String faceToken,
            NCallback<PersonInfoEntity> personInfoeResult);

    /**
     * 激活电子医保卡
     */
    @POST("/bindecard/v3.0/authNo16/{personId}/{code}/{payPassword}/{type}.do")
    void signEcardCode(@Path("personId") String personId, @Path("code") String code,
            @Path("payPassword") String payPassword, @Path("type") String type,
            NCallback<PersonInfoEntity> personInfoeResult);

    /**
     * 激活认证验证码
     */
    @POST("/bindecard/v3.0/authNo16/{personId}/{code}/{type}.do")
    void signEcardCodeOwn(@Path("personId") String personId, @Path("code") String code,
            @Path("type") String type, NCallback<PersonInfoEntity> personInfoeResult);

    /**
     * 验证码删除卡
     */
    @POST("/bindecard/v3.0/unbindCard16/{personId}/{code}.do")
    void unbindByCode(@Path("personId") String personId, @Path("code") String code,
            NCallback<String> personInfoeResult);

    /**
     * 验证码重置密码
     */
    @POST("/bindecard/v3.0/resetPass16/{personId}/{code}/{payPassword}.do")
    void pwdResetCode(@Path("personId") String personId, @Path("code") String code,
            @Path("payPassword") String payPassword, NCallback<String> personInfoeResult);

    /**
     * 判断参保类型
     */
    @POST("/bindecard/v3.0/isSiType.do")
    void getSitypeStatus(@Body IsSiTypeRequest body, NCallback<IsSiTypeResponse> cb);

    /**
     * 其他活体方式，医保系统判断是否存在TempCard
     */
    @POST("/bindecard/v3.0/isTempCardExist/{idNumber}.do")
    void authOtherChannel(@Path("idNumber") String idNumber, NCallback<IsResult> back);

    /**
     * 其他活体方式，医保系统获取TempCard
     */
    @POST("/bindecard/v3.0/getCardTemp/{personId}/{faceToken}.do")
    void getCardOtherChannel(@Path("personId") String personId, @Path("faceToken") String faceToken,
            NCallback<PersonInfoEntity> back);

}
