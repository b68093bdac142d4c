/*
 * Holds four text values for a company, code, name, siType and status, behind plain getters and
 * setters with no checks, so each is null until set.
 */
package com.neusoft.gopaynt.enterprise.data;

import java.io.Serializable;

/**
 * 单位参保基本信息
 */
public class CompanyBasicInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String companyCode;
    private String companyName;
    /**
     * siType and status are kept as raw strings; no set of allowed values is enforced here.
     */
    private String siType;
    private String status;

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getSiType() {
        return siType;
    }

    public void setSiType(String siType) {
        this.siType = siType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
