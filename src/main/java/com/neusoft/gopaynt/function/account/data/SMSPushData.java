/*
 * Serializable request body for sending an SMS code. It holds the mobile number and a biz string,
 * both null until set and neither checked here.
 */
package com.neusoft.gopaynt.function.account.data;

import java.io.Serializable;

/**
 * 发送短信验证码的请求
 */
public class SMSPushData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mobilenumber;
    private String biz;

    public String getMobilenumber() {
        return mobilenumber;
    }

    public void setMobilenumber(String mobilenumber) {
        this.mobilenumber = mobilenumber;
    }

    public String getBiz() {
        return biz;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }
}
