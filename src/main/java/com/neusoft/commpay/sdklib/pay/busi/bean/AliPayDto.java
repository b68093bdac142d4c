/*
 * Serializable carrier for one order string field, with no logic; the field stays null until it is
 * set.
 */
package com.neusoft.commpay.sdklib.pay.busi.bean;

/**
 * 支付宝支付信息: 订单串
 */
public class AliPayDto implements java.io.Serializable {

    private String orderStr;

    public String getOrderStr() {
        return orderStr;
    }

    public void setOrderStr(String orderStr) {
        this.orderStr = orderStr;
    }
}
