/*
 * Holds an id, code and name for one company and is Serializable, which lets the selection screen
 * pass it back in an Intent extra.
 */
package com.neusoft.gopaynt.enterprise.data;

import java.io.Serializable;

/**
 * 已授权的单位（企业）
 */
public class CompanyAuthInfoEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A boxed Long, so a missing id stays null instead of 0.
     */
    private Long id;
    private String companyCode;
    private String companyName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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
}
