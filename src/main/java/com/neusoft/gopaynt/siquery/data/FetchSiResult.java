package com.neusoft.gopaynt.siquery.data;

import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;

import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 医保人员信息查询接口
 */
public interface FetchSiResult {

    /**
     * 参保人的医保信息（含账户余额）
     */
    @POST("/person/v1.1/query/siinfo/{personId}.do")
    void getSiInfo(@Path("personId") String personId, NCallback<PersonInfoEntity> callback);

    /**
     * 参保人的医保信息（不查余额）
     */
    @POST("/person/v1.1/query/siinfoNoBalance/{personId}.do")
    void getSiInfoNoBalance(@Path("personId") String personId, NCallback<PersonInfoEntity> callback);

    /**
     * 个人账户余额
     */
    @POST("/person/v1.1/query/balance/{personId}.do")
    void getBalance(@Path("personId") String personId, NCallback<MgwCorePersonGetCommonInfo> callback);
}
