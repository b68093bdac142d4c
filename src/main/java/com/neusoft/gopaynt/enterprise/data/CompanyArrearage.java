/*
 * Carries one arrears record, a company code, a period string and an amount, with plain getters
 * and setters that store values as given.
 */
package com.neusoft.gopaynt.enterprise.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 单位欠费信息
 */
public class CompanyArrearage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String companyCode;
    private String period;
    /**
     * BigDecimal keeps the money amount exact; it is null until set.
     */
    private BigDecimal amount;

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

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
