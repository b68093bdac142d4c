/*
 * Serializable request for a UnionPay card payment, used for both cases named in the class
 * comment; for a new card, UnionPayBankActivity fills orderId, orderType, accNo, phone, deviceId
 * and ip and leaves bankCardId and sms null.
 */
package com.neusoft.gopaynt.payment.unionpay.data;

import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import java.io.Serializable;

/**
 * 银联卡支付请求（已绑卡快捷支付 / 新卡开通并支付）
 */
public class BankCardData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orderId;
    private OrderType orderType;
    /**
     * A Long rather than a long, so an unset card id stays null instead of 0.
     */
    private Long bankCardId;
    private String sms;
    private String deviceId;
    private String ip;
    private String accNo;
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

    public Long getBankCardId() {
        return bankCardId;
    }

    public void setBankCardId(Long bankCardId) {
        this.bankCardId = bankCardId;
    }

    public String getSms() {
        return sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
