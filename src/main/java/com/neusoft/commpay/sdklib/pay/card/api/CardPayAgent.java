package com.neusoft.commpay.sdklib.pay.card.api;

import java.util.Map;

/**
 * 一卡通支付的结果监听者
 */
public abstract class CardPayAgent {

    /**
     * 支付成功
     *
     * @param result 支付渠道返回的结果
     */
    public abstract void onSuccess(Map<String, String> result);

    /**
     * 支付处理中 (结果待确认)
     */
    public abstract void onDealing();

    /**
     * 用户取消
     */
    public abstract void onCancel();

    /**
     * 支付失败
     */
    public abstract void onError(String msg);
}
