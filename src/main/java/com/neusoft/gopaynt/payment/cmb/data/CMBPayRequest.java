/*
 * Serializable request that identifies the order to pay by its id plus its OrderType; nothing else
 * travels with it, and nothing here checks either field for null.
 */
package com.neusoft.gopaynt.payment.cmb.data;

import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import java.io.Serializable;

/**
 * 招行支付（H5/SDK）参数请求
 */
public class CMBPayRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orderId;
    private OrderType orderType;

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
}
