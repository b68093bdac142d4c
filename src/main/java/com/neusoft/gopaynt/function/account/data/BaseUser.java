/*
 * Serializable holder for registration input: username, password, ID number, phone, recommend
 * code, and an insurance type given both as a code string and as a boolean. Each value is read and
 * written only through its own getter and setter.
 */
package com.neusoft.gopaynt.function.account.data;

import java.io.Serializable;

/**
 * 注册用户信息
 */
public class BaseUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private String username;
    private String password;
    private String idNumber;
    private String phone;
    private String recommendCode;
    /**
     * The code string here and the sitype boolean below are separate fields; setting one does not
     * change the other.
     */
    private String siTypeCode;
    /**
     * Primitive boolean with an is-prefixed getter; it reads false until set.
     */
    private boolean sitype;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRecommendCode() {
        return recommendCode;
    }

    public void setRecommendCode(String recommendCode) {
        this.recommendCode = recommendCode;
    }

    public String getSiTypeCode() {
        return siTypeCode;
    }

    public void setSiTypeCode(String siTypeCode) {
        this.siTypeCode = siTypeCode;
    }

    public boolean isSitype() {
        return sitype;
    }

    public void setSitype(boolean sitype) {
        this.sitype = sitype;
    }
}
