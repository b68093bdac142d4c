/*
 * Holds one person's medical spending totals for a period: total cost, the insured share and the
 * self-paid share, each as a BigDecimal.
 */
package com.neusoft.gopaynt.rights.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 个人医保消费权益（时段内的就医消费汇总）
 */
public class PersonRights implements Serializable {

    private static final long serialVersionUID = 1L;

    private String personId;
    /**
     * Nothing here ties the three amounts together; each is stored as set, and any of them may be
     * null.
     */
    private BigDecimal totCost;
    private BigDecimal siCost;
    private BigDecimal ownCost;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public BigDecimal getTotCost() {
        return totCost;
    }

    public void setTotCost(BigDecimal totCost) {
        this.totCost = totCost;
    }

    public BigDecimal getSiCost() {
        return siCost;
    }

    public void setSiCost(BigDecimal siCost) {
        this.siCost = siCost;
    }

    public BigDecimal getOwnCost() {
        return ownCost;
    }

    public void setOwnCost(BigDecimal ownCost) {
        this.ownCost = ownCost;
    }
}
