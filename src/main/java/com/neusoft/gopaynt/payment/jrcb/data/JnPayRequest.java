/*
 * Serializable order request carrying the order id, its OrderType and an ip string; it only stores
 * what the caller sets and validates nothing.
 */
package com.neusoft.gopaynt.payment.jrcb.data;

import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import java.io.Serializable;

/**
 * 江南银行支付下单请求
 */
public class JnPayRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orderId;
    private OrderType orderType;
    /**
     * No format check is made here, and null is accepted.
     */
    private String ip;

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

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
