/*
 * Serializable request for checking an SMS code, pairing the mobile number with a captcha string;
 * neither value is checked here.
 */
package com.neusoft.gopaynt.function.account.data;

import java.io.Serializable;

/**
 * 校验短信验证码的请求
 */
public class SMSVarifyData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mobilenumber;
    private String captcha;

    public String getMobilenumber() {
        return mobilenumber;
    }

    public void setMobilenumber(String mobilenumber) {
        this.mobilenumber = mobilenumber;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}
