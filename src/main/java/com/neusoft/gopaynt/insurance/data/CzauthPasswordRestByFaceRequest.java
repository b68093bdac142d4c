/*
 * Bean for a password reset after face verification, holding id number, name, new password and a
 * request id. Every field stays null until its setter runs, and no value is checked here.
 */
package com.neusoft.gopaynt.insurance.data;

import java.io.Serializable;

/**
 * 人脸核验后重置登录密码的请求
 */
public class CzauthPasswordRestByFaceRequest implements Serializable {

    /**
     * Fixed so that serialized forms stay readable when fields are added, instead of depending on
     * a computed id.
     */
    private static final long serialVersionUID = 1L;

    private String idNumber;
    private String name;
    private String newPassword;
    private String requestId;

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
