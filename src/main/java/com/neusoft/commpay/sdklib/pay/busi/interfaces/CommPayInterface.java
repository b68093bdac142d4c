package com.neusoft.commpay.sdklib.pay.busi.interfaces;

import com.neusoft.commpay.sdklib.pay.busi.bean.AliPayDto;
import com.neusoft.commpay.sdklib.pay.busi.bean.CardPayRequest;
import com.neusoft.commpay.sdklib.pay.busi.bean.CardPayResponse;
import com.neusoft.commpay.sdklib.pay.busi.bean.CardPromptDTO;
import com.neusoft.commpay.sdklib.pay.busi.bean.CommPayCardDTO;
import com.neusoft.commpay.sdklib.pay.busi.bean.CommPayMethodsDTO;
import com.neusoft.commpay.sdklib.pay.busi.bean.CommPayWxInfo;
import com.neusoft.commpay.sdklib.pay.busi.bean.CommUnionPayInfo;
import com.neusoft.commpay.sdklib.pay.busi.bean.OpenQueryDto;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Server端的一些调用接口
 */
public interface CommPayInterface {
    /**
     * 从服务器获得一卡通提示信息
     */
    @Headers("Accept:application/json")
    @GET("/payment/pub/sicardsdk/prompt")
    Call<CardPromptDTO> getCardPay(@Query(value = "token") String token);


    /**
     * 一卡通支付提交接口
     *
     * @param request: 提交数据
     */
    @Headers("Accept:application/json")
    @POST("/payment/pub/sicardsdk/pay")
    Call<CardPayResponse> tpaPay(@Body CardPayRequest request);

    /**
     * 获取客户信息，按支付方式分(支付宝)
     */
    @Headers("Accept:application/json")
    @GET("/payment/pub/paymentsdk/alipay/recall/application")
    Call<AliPayDto> siAliPay();

    /**
     * 卡支付信息
     */
    @Headers("Accept:application/json")
    @GET("/payment/pub/paymentsdk/sicard/info")
    Call<CommPayCardDTO> doCardPay();

    /**
     * 微信支付信息
     */
    @Headers("Accept:application/json")
    @GET("/payment/pub/paymentsdk/tenpay/info")
    Call<CommPayWxInfo> doWxPay();

    /**
     * 银联支付信息
     */
    @Headers("Accept:application/json")
    @GET("/payment/pub/paymentsdk/unionpay/info")
    Call<CommUnionPayInfo> doUnionPay();

    /**
     * 获取客户信息，按支付方式分(客户端),从而信息中获取银联支付结果
     */
    @Headers("Accept:application/json")
    @GET("/payment/pub/paymentsdk/unionpay/token/sdkOpenQueryFront")
    Call<OpenQueryDto> sdkOpenQueryFront();

    /**
     * 获取客户信息，按支付方式分(服务器端)
     */
    @Headers("Accept:application/json")
    @GET("/payment/pub/paymentsdk/unionpay/token/sdkOpenQueryBack")
    Call<OpenQueryDto> sdkOpenQueryBack();

    /**
     * 查询支付方式列表
     */
    @Headers("Accept:application/json")
    @GET("/payment/pub/paymentsdk/methods")
    Call<CommPayMethodsDTO> getPayMethods(@Query(value = "token") String token);

}
