/*
 * Serializable pair of a company code and its remind text; EnterpriseNetOperate.getRemind delivers
 * a list of these.
 */
package com.neusoft.gopaynt.enterprise.data;

import java.io.Serializable;

public class CompanyRemind implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable across builds.
     */
    private static final long serialVersionUID = 7394738345875908269L;

    private String companyCode;

    private String remind;

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }
}
