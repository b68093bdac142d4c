/*
 * Serializable bean for one settlement receipt, holding an id, an organisation name, a settlement
 * date string and three BigDecimal cost amounts; it only stores values.
 */
package com.neusoft.gopaynt.siquery.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 医保结算单据（就医结算记录）
 */
public class SiReceipt implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A string id; getReceipt in SiRecordOperation takes a string id as its path value.
     */
    private String id;
    private String orgName;
    /**
     * The settlement date stays an unparsed string, so sorting or formatting it is left to
     * callers.
     */
    private String settleDate;
    /**
     * Nothing here checks that totCost equals siCost plus ownCost; each amount is stored as
     * received and may be null.
     */
    private BigDecimal totCost;
    private BigDecimal siCost;
    private BigDecimal ownCost;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getSettleDate() {
        return settleDate;
    }

    public void setSettleDate(String settleDate) {
        this.settleDate = settleDate;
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
