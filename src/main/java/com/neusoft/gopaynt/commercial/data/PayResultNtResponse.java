/*
 * Serializable result shared by both payment calls and the pre-settlement call. It holds the total
 * cost, the amount paid, the self-paid part, the personal-account part and the refund amount, all
 * as strings with plain accessors.
 */
package com.neusoft.gopaynt.commercial.data;

import java.io.Serializable;

/**
 * 缴费完成response
 */
public class PayResultNtResponse implements Serializable {

    private static final long serialVersionUID = -2431544722262622518L;
    /**
     * 交易总费用
     */
    private String totCost;

    /**
     * 实付金额
     */
    private String payCost;

    /**
     * 个人自费部分
     */
    private String ownCost;

    /**
     * 个人账户支付部分
     */
    private String inUseAccountCost;

    /**
     * 退款金额
     */
    private String siReturn;

    /**
     * No amount is parsed in this class, so callers must handle empty or non-numeric strings
     * themselves.
     */
    public String getTotCost() {
        return totCost;
    }

    public void setTotCost(String totCost) {
        this.totCost = totCost;
    }

    public String getPayCost() {
        return payCost;
    }

    public void setPayCost(String payCost) {
        this.payCost = payCost;
    }

    public String getOwnCost() {
        return ownCost;
    }

    public void setOwnCost(String ownCost) {
        this.ownCost = ownCost;
    }

    public String getInUseAccountCost() {
        return inUseAccountCost;
    }

    public void setInUseAccountCost(String inUseAccountCost) {
        this.inUseAccountCost = inUseAccountCost;
    }

    public String getSiReturn() {
        return siReturn;
    }

    public void setSiReturn(String siReturn) {
        this.siReturn = siReturn;
    }


}
