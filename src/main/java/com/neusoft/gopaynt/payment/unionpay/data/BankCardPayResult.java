/*
 * Serializable holder of a single string, with no other data in the result.
 */
package com.neusoft.gopaynt.payment.unionpay.data;

import java.io.Serializable;

/**
 * 银联卡支付受理结果：sn 为支付流水号
 */
public class BankCardPayResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sn;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
