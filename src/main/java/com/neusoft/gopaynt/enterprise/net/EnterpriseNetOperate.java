/*
 * Declares the enterprise endpoints as a Retrofit interface. Every method is a POST whose void
 * return and trailing NCallback make it asynchronous, with the reply parsed into the callback's
 * type. Instances come from NRestAdapter.create, as EntListAdapter does for delAuth.
 */
package com.neusoft.gopaynt.enterprise.net;

import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.enterprise.data.CompanyArrearage;
import com.neusoft.gopaynt.enterprise.data.CompanyAuthInfoEntity;
import com.neusoft.gopaynt.enterprise.data.CompanyBasicInfo;
import com.neusoft.gopaynt.enterprise.data.CompanyCheck;
import com.neusoft.gopaynt.enterprise.data.CompanyRemind;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

public interface EnterpriseNetOperate {
    @POST("/company/v1.0/loginauth.do")
    void auth(@Body CompanyAuthInfoEntity info, NCallback<String> callback);

    // 删除权限
    @POST("/company/v1.0/deleteauth/{id}.do")
    void delAuth(@Path("id") String id, NCallback<String> callback);

    @POST("/company/v1.0/list.do")
    void getList(NCallback<List<CompanyAuthInfoEntity>> callback);

    @POST("/company/v1.0/remind.do")
    void getRemind(NCallback<List<CompanyRemind>> callback);


    @POST("/company/v1.0/basicinfo/{companycode}/{operatorid}/{sitype}.do")
    void queryInfo(@Path("companycode") String companyCode, @Path("operatorid") String operatorid, @Path("sitype") String siType,
                   NCallback<CompanyBasicInfo> callback);

    @POST("/company/v1.0/check/{companycode}/{operatorid}/{sitype}.do")
    void queryCheck(@Path("companycode") String companyCode, @Path("operatorid") String operatorid, @Path("sitype") String siType,
                    NCallback<CompanyCheck> callback);

    @POST("/company/v1.0/arrearage/{companycode}/{operatorid}/{sitype}.do")
    void queryBill(@Path("companycode") String companyCode, @Path("operatorid") String operatorid, @Path("sitype") String siType,
                   NCallback<CompanyArrearage> callback);


    @POST("/company/v1.0/apply/{companycode}/{operatorid}/{sitype}.do")
    void queryApply(@Path("companycode") String companyCode, @Path("operatorid") String operatorid, @Path("sitype") String siType,
                    NCallback<String> callback);

    @POST("/company/v1.0/sendSmsVeriCode.do")
    void checkAndSendSMS(@Body CompanyAuthInfoEntity info, NCallback<String> callback);


    /**
     * Takes only the company code and siType, without the operator segment.
     */
    @POST("/company/v1.0/companyinfo/{companycode}/{sitype}.do")
    void getNameByCode(@Path("companycode") String companyCode, @Path("sitype") String siType,
                       NCallback<String> callback);
}
