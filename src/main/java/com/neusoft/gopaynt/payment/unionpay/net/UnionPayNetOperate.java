package com.neusoft.gopaynt.payment.unionpay.net;

import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.payment.unionpay.data.BankCardData;
import com.neusoft.gopaynt.payment.unionpay.data.BankCardPayResult;
import com.neusoft.gopaynt.payment.unionpay.data.CardNoValidate;
import com.neusoft.gopaynt.payment.unionpay.data.CupTokenData;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 银联支付接口
 */
public interface UnionPayNetOperate {
    /**
     * 获取绑定的银行卡列表
     * @param callback
     */
    @POST("/acp/token/v1.0/getBankCards.do")
    void getCardList(NCallback<List<CupTokenData>> callback);

    /**
     *  获取银行卡卡bin信息
     * @param accountNo
     * @param callback
     */
    @POST("/acp/token/v1.0/validateCardNo/{accountNo}.action")
    void getBankCardInfo(@Path("accountNo") String accountNo, NCallback<CardNoValidate> callback);

    /**
     * 调用验证码
     * @param sign
     * @param orderId
     * @param bankCardId
     * @param phone
     * @param callback
     */
    @POST("/acp/token/v1.0/consumeSMS/{orderType}/{orderId}/{bankCardId}/{phone}.do")
    void sendSms(@Path("orderType") String sign, @Path("orderId") String orderId,
                 @Path("bankCardId") String bankCardId, @Path("phone") String phone,
                 NCallback<String> callback);

    /**
     * 快捷支付
     * @param cupTokenData
     * @param callback
     */
    @POST("/acp/token/v1.0/bankCardPay.do")
    void tokenPay(@Body BankCardData cupTokenData, NCallback<BankCardPayResult> callback);

    /**
     * 新卡支付
     * @param addBankCardPay
     * @param callback
     */
    @POST("/acp/token/v1.0/addBankCardPayFront.do")
    void addAndPay(@Body BankCardData addBankCardPay, NCallback<BankCardPayResult> callback);

    /**
     * 轮询支付结果
     * @param orderNo
     * @param callback
     */
    @POST("/acp/token/v1.0/paymentQuery/{sn}.do")
    void queryPayment(@Path("sn") String orderNo, NCallback<String> callback);
}
