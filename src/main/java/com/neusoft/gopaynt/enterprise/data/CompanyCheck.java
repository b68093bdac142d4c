/*
 * Carries one record for a company and period, a person count and a base amount, stored as given
 * by plain getters and setters.
 */
package com.neusoft.gopaynt.enterprise.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 单位参保人数核定信息
 */
public class CompanyCheck implements Serializable {

    private static final long serialVersionUID = 1L;

    private String companyCode;
    private String period;
    /**
     * Boxed Integer and BigDecimal let a missing count or amount stay null, so readers must check
     * before unboxing or doing arithmetic.
     */
    private Integer personCount;
    private BigDecimal baseAmount;

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public Integer getPersonCount() {
        return personCount;
    }

    public void setPersonCount(Integer personCount) {
        this.personCount = personCount;
    }

    public BigDecimal getBaseAmount() {
        return baseAmount;
    }

    public void setBaseAmount(BigDecimal baseAmount) {
        this.baseAmount = baseAmount;
    }
}
