package com.neusoft.gopaynt.commercial.net;

import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.commercial.data.CommercialOrder;
import com.neusoft.gopaynt.commercial.data.NtSaveFeeDTO;
import com.neusoft.gopaynt.commercial.data.PayResultNtResponse;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 商保业务经营
 */
public interface CommercialNetOperate {

    /**
     * 查询商保计费中登记信息列表
     */
    @POST("/nt/commercial/v1.0/queryOrder/{personNo}.do")
    public void getOrderList(@Path("personNo") String idNo
            , NCallback<List<CommercialOrder>> callBack);

    /**
     * 商保现金支付计费处理（Epay平台提交支付密码）（version:v2.0）
     */
    @POST("/nt/commercial/v2.0/ntSaveFee.do")
    public void paymentEpay(@Body NtSaveFeeDTO entity
            , NCallback<PayResultNtResponse> callBack);

    /**
     * 商保现金支付计费处理（version:v1.0）
     */
    @POST("/nt/commercial/v1.0/ntSaveFee/{insBillNo}/{insCode}/{personId}/{payPassword}.do")
    public void payment(@Path("insBillNo") String insBillNo
            , @Path("insCode") String insCode
            , @Path("personId") String personId
            , @Path("payPassword") String payPassword
            , NCallback<PayResultNtResponse> callBack);

    /**
     * 商保预结算接口
     */
    @POST("/nt/commercial/v1.0/ntPresettleFee/{insBillNo}/{insCode}.do")
    public void preSettle(@Path("insBillNo") String insBillNo
            , @Path("insCode") String insCode
            , NCallback<PayResultNtResponse> callBack);

}
