/*
 * Serializable holder of a single string returned when an Alipay order is placed; it is passed on
 * as is, with no parsing here.
 */
package com.neusoft.gopaynt.payment.jrcb.data;

import java.io.Serializable;

/**
 * 江南银行支付宝下单结果：appOrderInfo 为支付宝订单串
 */
public class JNBankAlipayPayResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appOrderInfo;

    public String getAppOrderInfo() {
        return appOrderInfo;
    }

    public void setAppOrderInfo(String appOrderInfo) {
        this.appOrderInfo = appOrderInfo;
    }
}
