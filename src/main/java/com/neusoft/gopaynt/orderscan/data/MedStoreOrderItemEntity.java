/*
 * One drug line of a MedStoreOrderEntity, with a name, a quantity and a total cost, each possibly
 * null.
 */
package com.neusoft.gopaynt.orderscan.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 扫码购药订单明细（药品）
 */
public class MedStoreOrderItemEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String drugName;
    /**
     * Decimal quantity; the order screen prints it without trailing zeros, so 3.0 shows as 3.
     */
    private BigDecimal qty;
    private BigDecimal totCost;

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getTotCost() {
        return totCost;
    }

    public void setTotCost(BigDecimal totCost) {
        this.totCost = totCost;
    }
}
