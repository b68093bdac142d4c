/*
 * Holds a retiree's benefit entry: the person, an amount, and a start and end date kept as
 * strings, with plain accessors and no validation.
 */
package com.neusoft.gopaynt.rights.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 退休人员待遇领取权益
 */
public class RetireSiIncome implements Serializable {

    private static final long serialVersionUID = 1L;

    private String personId;
    /**
     * BigDecimal keeps the amount exact; it is null until set.
     */
    private BigDecimal amount;
    private String startDate;
    private String endDate;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
