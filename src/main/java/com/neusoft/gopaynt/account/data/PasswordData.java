/*
 * A serializable request bean for recovering or changing a password, holding name, ID number,
 * mobile number, SMS captcha and new password as plain strings with no validation; each field
 * stays null until its setter is called.
 */
package com.neusoft.gopaynt.account.data;

import java.io.Serializable;

/**
 * 找回/修改密码的请求
 */
public class PasswordData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String idNumber;
    private String mobilenumber;
    private String captcha;
    /**
     * The new password is kept as given, in plain text, and is part of the serialized form like
     * every other field.
     */
    private String newPassword;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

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

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
