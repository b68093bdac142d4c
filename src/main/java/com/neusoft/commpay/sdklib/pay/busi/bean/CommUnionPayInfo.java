/*
 * Serializable bean with a single transaction number field tn, stored as given with no checks and
 * null until set.
 */
package com.neusoft.commpay.sdklib.pay.busi.bean;

/**
 * 银联支付信息: 交易流水号 tn
 */
public class CommUnionPayInfo implements java.io.Serializable {

    private String tn;

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }
}
