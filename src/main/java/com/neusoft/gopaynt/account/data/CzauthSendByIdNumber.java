/*
 * Serializable request for sending an SMS code by ID number. biz is a free String set by the
 * caller, and its allowed values are not enforced here.
 */
package com.neusoft.gopaynt.account.data;

import java.io.Serializable;

/**
 * 按身份信息发送短信验证码的请求
 */
public class CzauthSendByIdNumber implements Serializable {

    private static final long serialVersionUID = 1L;

    private String idNumber;
    private String biz;

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getBiz() {
        return biz;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }
}
