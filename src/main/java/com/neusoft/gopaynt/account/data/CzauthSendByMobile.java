/*
 * A serializable request bean carrying a mobile number, a biz value and a captcha token with its
 * type; it has no logic, and each getter returns what its setter last stored, or null.
 */
package com.neusoft.gopaynt.account.data;

import java.io.Serializable;

/**
 * 按手机号发送短信验证码的请求（含滑块验证码的 token）
 */
public class CzauthSendByMobile implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mobilenumber;
    private String biz;
    /**
     * The token and its type are plain strings, and nothing here checks that both are set
     * together.
     */
    private String captchaToken;
    private String captchaType;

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

    public String getCaptchaToken() {
        return captchaToken;
    }

    public void setCaptchaToken(String captchaToken) {
        this.captchaToken = captchaToken;
    }

    public String getCaptchaType() {
        return captchaType;
    }

    public void setCaptchaType(String captchaType) {
        this.captchaType = captchaType;
    }
}
