/*
 * Serializable bean for one payment record, with a period, a pay type, a base and an amount as
 * BigDecimal, and a status; it only stores values.
 */
package com.neusoft.gopaynt.siquery.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 医保缴费记录（职工/灵活就业）
 */
public class SiPaycostRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The period is kept as an unparsed string, so any ordering or date handling is up to the
     * caller.
     */
    private String period;
    private String payType;
    /**
     * Both amounts may be null. SiRecordListActivity.money turns null into an empty string when a
     * row is built.
     */
    private BigDecimal baseAmount;
    private BigDecimal amount;
    private String status;

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public BigDecimal getBaseAmount() {
        return baseAmount;
    }

    public void setBaseAmount(BigDecimal baseAmount) {
        this.baseAmount = baseAmount;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
