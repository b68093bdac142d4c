/*
 * Serializable record for one line of an inpatient fee list. Every value, including quantity and
 * money, is kept as text, and InHosPayDetailAdapter shows all of them except feeDate.
 */
package com.neusoft.gopaynt.inhospital.data;

import java.io.Serializable;

/**
 * 住院费用明细的一项
 */
public class InFeeDetail implements Serializable {

    private static final long serialVersionUID = 6627104190713470093L;

    private String itemName;// 项目名称
    private String spec;// 规格
    /**
     * Quantity, price and total are strings, so the adapter prints them exactly as received and
     * does no arithmetic on them.
     */
    private String qty;// 数量
    private String price;// 单价
    private String totCost;// 金额
    private String feeDate;// 费用日期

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

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTotCost() {
        return totCost;
    }

    public void setTotCost(String totCost) {
        this.totCost = totCost;
    }

    public String getFeeDate() {
        return feeDate;
    }

    public void setFeeDate(String feeDate) {
        this.feeDate = feeDate;
    }
}
