/*
 * Serializable request body carrying a name and an ID number for looking up the matching mobile
 * number. Both are sent as given, with no format check or masking here.
 */
package com.neusoft.gopaynt.account.data;

import java.io.Serializable;

/**
 * 按身份信息查询手机号的请求
 */
public class CzauthMobileByIdNumberBody implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String idNumber;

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
}
