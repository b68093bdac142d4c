/*
 * Serializable bean with six string fields and matching getters and setters; it only holds values
 * and does no validation.
 */
package com.neusoft.gopaynt.siquery.data;

import java.io.Serializable;

/**
 * 社保卡基本信息
 */
public class SiCardBasicInfo implements Serializable {

    /**
     * A fixed version id keeps serialized forms stable when the members change.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String personNo;
    private String bankType;
    private String bankNo;
    /**
     * Status is kept as text, so its values are whatever is received; compare it as a string.
     */
    private String status;
    /**
     * This flag is a String rather than a boolean, so callers compare its text instead of testing
     * true or false.
     */
    private String isDefaultPwd;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPersonNo() {
        return personNo;
    }

    public void setPersonNo(String personNo) {
        this.personNo = personNo;
    }

    public String getBankType() {
        return bankType;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsDefaultPwd() {
        return isDefaultPwd;
    }

    public void setIsDefaultPwd(String isDefaultPwd) {
        this.isDefaultPwd = isDefaultPwd;
    }
}
