/*
 * Serializable request body with a single pass string, stored as given with no checking or
 * encoding here.
 */
package com.neusoft.commpay.sdklib.pay.busi.bean;

/**
 * 一卡通支付提交数据
 */
public class CardPayRequest implements java.io.Serializable {

    private String pass;

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }
}
