/*
 * Serializable logged-in user record: id, account, username, phone, email and ID number, plus the
 * unified-platform profile as a nested BaseUserForcz, which in turn holds the linked-person list.
 */
package com.neusoft.gopaynt.function.account.data;

import java.io.Serializable;

/**
 * 登录用户
 */
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * userId and account are separate strings; nothing here keeps them in step.
     */
    private String userId;
    private String account;
    private String username;
    private String phone;
    private String email;
    private String idNumber;
    /**
     * Null until set. Reaching the associated persons means calling getCzUser() and then
     * getAssociatedPersons(), and either call may return null.
     */
    private BaseUserForcz czUser;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public BaseUserForcz getCzUser() {
        return czUser;
    }

    public void setCzUser(BaseUserForcz czUser) {
        this.czUser = czUser;
    }
}
