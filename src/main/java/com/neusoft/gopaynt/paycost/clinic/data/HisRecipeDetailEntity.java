/*
 * Serializable value holder for one item of an outpatient prescription detail, read and written
 * only through its getters and setters.
 */
package com.neusoft.gopaynt.paycost.clinic.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 门诊处方明细的一项
 */
public class HisRecipeDetailEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps instances serialized by one build readable by another as long
     * as the fields stay compatible.
     */
    private static final long serialVersionUID = 2901554117325606781L;

    private String itemName;// 项目名称
    private String spec;// 规格
    /**
     * Quantity and money use BigDecimal so decimal values stay exact; totCost is stored as given
     * and is not computed here from qty times price.
     */
    private BigDecimal qty;// 数量
    private BigDecimal price;// 单价
    private BigDecimal totCost;// 金额

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getTotCost() {
        return totCost;
    }

    public void setTotCost(BigDecimal totCost) {
        this.totCost = totCost;
    }
}
