/*
 * Reuses the base info screen unchanged and declares a Retrofit POST endpoint that looks up an
 * insurance type by code. The code is placed in the URL path and the result arrives through an
 * NCallback.
 */
package com.neusoft.gopaynt.insurance;

import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.function.account.data.SITypeEntity;

import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 添加/修改参保人：与 InsuranceBaseInfoActivity 同一页面，另提供按编码查询医保类型的接口。
 */
public class InsuranceAddModActivity extends InsuranceBaseInfoActivity {

    /**
     * 医保类型查询接口
     */
    public interface SitypeOperation {

        @POST("/sitype/v2.0/get/{code}.action")
        void getSiTypeByCode(@Path("code") String code, NCallback<SITypeEntity> callback);
    }
}
