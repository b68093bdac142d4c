/*
 * Serializable value object for one commercial insurance order, the element type of the order list
 * query. Every field, the amounts and the payment status code included, is held as a String with
 * plain getters and setters. The list adapter parses the two amounts as decimals and branches on
 * the status code.
 */
package com.neusoft.gopaynt.commercial.data;

import java.io.Serializable;

public class CommercialOrder implements Serializable {

    /**
     * Fixed so that serialized instances still match this class after compatible edits.
     */
    private static final long serialVersionUID = 4615491741597082733L;
    /**
     * 保险机构代码
     */
    private String insCode;

    /**
     * 保险机构名称
     */
    private String insName;

    /**
     * 操作时间
     */
    private String operDate;

    /**
     * 保险核心业务流水号
     */
    private String insBillNo;

    /**
     * 商业保险产品名称
     */
    private String prodName;

    /**
     * 总费用
     */
    private String totCost;

    /**
     * 应收费用
     */
    private String realCost;

    /**
     * 支付状态（1-已登记，2-登记取消，3-已支付，4-支付取消）
     */
    private String payStatus;

    public String getInsCode() {
        return insCode;
    }

    public void setInsCode(String insCode) {
        this.insCode = insCode;
    }

    public String getInsName() {
        return insName;
    }

    public void setInsName(String insName) {
        this.insName = insName;
    }

    public String getOperDate() {
        return operDate;
    }

    public void setOperDate(String operDate) {
        this.operDate = operDate;
    }

    public String getInsBillNo() {
        return insBillNo;
    }

    public void setInsBillNo(String insBillNo) {
        this.insBillNo = insBillNo;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    /**
     * Kept as text; the list adapter turns a non-empty value into a BigDecimal, so a non-numeric
     * value fails there.
     */
    public String getTotCost() {
        return totCost;
    }

    public void setTotCost(String totCost) {
        this.totCost = totCost;
    }

    public String getRealCost() {
        return realCost;
    }

    public void setRealCost(String realCost) {
        this.realCost = realCost;
    }

    /**
     * Compared against "1" to "4" as strings; the list adapter shows any other value, null
     * included, as unknown.
     */
    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }


}
