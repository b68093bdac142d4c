/*
 * Serializable request body for changing the mobile number: the current number, the new number and
 * an SMS captcha. No field is checked or trimmed here, so empty or matching old and new numbers
 * pass through unchanged to whatever sends the request.
 */
package com.neusoft.gopaynt.account.data;

import java.io.Serializable;

/**
 * 修改手机号的请求
 */
public class CzauthMobileNumberUpdateRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String oldMobileNumber;
    private String newMobileNumber;
    private String captcha;

    public String getOldMobileNumber() {
        return oldMobileNumber;
    }

    public void setOldMobileNumber(String oldMobileNumber) {
        this.oldMobileNumber = oldMobileNumber;
    }

    public String getNewMobileNumber() {
        return newMobileNumber;
    }

    public void setNewMobileNumber(String newMobileNumber) {
        this.newMobileNumber = newMobileNumber;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}
