/*
 * Serializable record of one advance payment made during a hospital stay, with every field kept as
 * text. InHosPayHistoryAdapter shows the date, amount and payment way but not the receipt number.
 */
package com.neusoft.gopaynt.inhospital.data;

import java.io.Serializable;

/**
 * 住院预缴记录
 */
public class PrePay implements Serializable {

    private static final long serialVersionUID = -3471640617520683304L;

    private String payDate;// 缴费时间
    private String payMoney;// 缴费金额
    private String payWay;// 缴费方式
    private String receiptNo;// 收据号

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }
}
