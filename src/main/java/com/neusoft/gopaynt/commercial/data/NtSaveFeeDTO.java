/*
 * Serializable request body for the version 2.0 cash payment call, carrying the bill number,
 * insurer code, person id and payment password as strings with plain accessors.
 */
package com.neusoft.gopaynt.commercial.data;

import java.io.Serializable;

/**
 * 现金支付 参数模型
 */
public class NtSaveFeeDTO implements Serializable {

    private static final long serialVersionUID = -2554695019724287072L;
    /**
     * 保险核心流水号
     */
    private String insBillNo;

    /**
     * 保险机构编码
     */
    private String insCode;

    /**
     * 就诊人身份号
     */
    private String personId;

    /**
     * 支付密码
     */
    private String payPassword;

    public String getInsBillNo() {
        return insBillNo;
    }

    public void setInsBillNo(String insBillNo) {
        this.insBillNo = insBillNo;
    }

    public String getInsCode() {
        return insCode;
    }

    public void setInsCode(String insCode) {
        this.insCode = insCode;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    /**
     * Here the password travels in the posted request body, whereas the 1.0 payment call puts it
     * in the URL path.
     */
    public String getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }


}
