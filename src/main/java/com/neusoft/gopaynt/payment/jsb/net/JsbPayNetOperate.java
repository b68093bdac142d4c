/*
 * Retrofit interface: getInfo posts the JsBankPayRequest as the request body and delivers the
 * parsed JsBankResponse, or the failure, to the callback asynchronously.
 */
package com.neusoft.gopaynt.payment.jsb.net;

import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.payment.jsb.data.JsBankPayRequest;
import com.neusoft.gopaynt.payment.jsb.data.JsBankResponse;

import retrofit.http.Body;
import retrofit.http.POST;

/**
 * 获取银行 H5 支付信息
 */
public interface JsbPayNetOperate {
    @POST("/jsBank/getJSBankPayInfo/v1.0.do")
    void getInfo(@Body JsBankPayRequest request, NCallback<JsBankResponse> callback);
}
