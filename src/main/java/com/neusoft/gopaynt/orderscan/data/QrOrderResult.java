/*
 * Response body of OrderScanNetOperate.queryOrder, pairing an order number with the OrderType it
 * belongs to; a plain Serializable holder with no logic.
 */
package com.neusoft.gopaynt.orderscan.data;

import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import java.io.Serializable;

/**
 * 付款码对应的待支付订单
 */
public class QrOrderResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orderNo;
    private OrderType orderType;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }
}
