/*
 * Request for a medical-insurance wallet deduction: order id and type, an upload order number, and
 * the payer's phone, password and SMS code, all stored as given.
 */
package com.neusoft.gopaynt.function.payment.payment.data;

import java.io.Serializable;

/**
 * 医保钱包扣款请求
 */
public class WalletPayReqData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orderId;
    /**
     * OrderType is a type from this same package; the field stays null until setOrderType is
     * called.
     */
    private OrderType orderType;
    private String mgwUploadOrderNo;
    private String phone;
    /**
     * password and smsCode are stored exactly as set; this class applies no transformation to
     * them.
     */
    private String password;
    private String smsCode;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }

    public String getMgwUploadOrderNo() {
        return mgwUploadOrderNo;
    }

    public void setMgwUploadOrderNo(String mgwUploadOrderNo) {
        this.mgwUploadOrderNo = mgwUploadOrderNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }
}
