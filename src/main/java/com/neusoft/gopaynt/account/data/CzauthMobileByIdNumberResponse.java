/*
 * Serializable reply holding one mobilenumber string. It is stored as received, with no masking
 * applied here.
 */
package com.neusoft.gopaynt.account.data;

import java.io.Serializable;

/**
 * 按身份信息查询到的手机号
 */
public class CzauthMobileByIdNumberResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mobilenumber;

    public String getMobilenumber() {
        return mobilenumber;
    }

    public void setMobilenumber(String mobilenumber) {
        this.mobilenumber = mobilenumber;
    }
}
