/*
 * Declares the inpatient prepayment HTTP endpoints as a Retrofit 1 interface. Every method is a
 * POST that returns void and delivers its parsed result to the NCallback passed last. Path values
 * fill the URL templates, while getCostDetail and submitOrder send their DTO as the request body.
 * The relative paths resolve against the base URL given to the adapter that creates this
 * interface.
 */
package com.neusoft.gopaynt.inhospital.net;

import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.inhospital.data.HisInPrePayEntity;
import com.neusoft.gopaynt.inhospital.data.InPrePayAddDto;
import com.neusoft.gopaynt.inhospital.data.QueryInHosDetailRequest;
import com.neusoft.gopaynt.inhospital.data.QueryInHosDetailResponse;
import com.neusoft.gopaynt.inhospital.data.QueryInPatientResponse;
import com.neusoft.gopaynt.inhospital.data.QueryInPrePayResponse;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Results arrive only through the callback, so nothing is available when a method returns. The
 * hosid and inHosNo values are placed straight into the URL path.
 */
public interface InHosNetOperate {
    /**
     * 取得住院患者信息
     */
    @POST("/inPrePay/v1.1/queryInHosPatient/{hosid}/{personid}.do")
    void getPatientInfo(@Path("hosid") String hosId, @Path("personid") String patientCardNo,
                                  NCallback<QueryInPatientResponse> callback);

    /**
     * 获取住院费用清单(带分页)
     */
    @POST("/inPrePay/v1.0/queryInHosDetail.do")
    void getCostDetail(@Body QueryInHosDetailRequest request,
                                 NCallback<QueryInHosDetailResponse> callback);

    /**
     * 获取缴费记录
     */
    @POST("/inPrePay/v1.0/{hosid}/{inHosNo}/queryInPrePayList.do")
    void getPayHistory(@Path("hosid") String hosId,
                                 @Path("inHosNo") String inHosNo , NCallback<QueryInPrePayResponse> callback);

    /**
     * 住院预缴费结果插入
     */
    @POST("/inPrePay/v1.0/add.do")
    void submitOrder(@Body InPrePayAddDto requestParam, NCallback<HisInPrePayEntity> callback);
}
