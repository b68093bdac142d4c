/*
 * Holds a working person's insurance contribution record: the person, a start date string, a month
 * count and an amount, all behind plain accessors.
 */
package com.neusoft.gopaynt.rights.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 在职人员参保缴费权益
 */
public class InServiceSiIncome implements Serializable {

    private static final long serialVersionUID = 1L;

    private String personId;
    private String startDate;
    /**
     * Integer rather than int, so an absent count stays null instead of becoming 0.
     */
    private Integer months;
    /**
     * BigDecimal keeps the amount exact; it is null until set.
     */
    private BigDecimal amount;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public Integer getMonths() {
        return months;
    }

    public void setMonths(Integer months) {
        this.months = months;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
