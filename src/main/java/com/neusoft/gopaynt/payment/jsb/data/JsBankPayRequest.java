/*
 * Serializable request for a bank H5 payment page: the order id and OrderType, the address the
 * bank should return to, and the payer's name, ID card number and phone.
 */
package com.neusoft.gopaynt.payment.jsb.data;

import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import java.io.Serializable;

/**
 * 江苏银行H5支付信息请求
 */
public class JsBankPayRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orderId;
    private OrderType orderType;
    /**
     * JsbH5PayActivity reports success only when the page navigates to the exact address its
     * isReturnUrl accepts, so this value has to match that address, case aside.
     */
    private String returnUrl;
    private String memberName;
    private String idCardNo;
    private String phone;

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

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
