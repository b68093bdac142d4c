/*
 * Serializable wrapper around a single order payment status code.
 */
package com.neusoft.gopaynt.payment.cmb.data;

import java.io.Serializable;

/**
 * 统一订单支付状态：paymentStatus 大于等于 2 为已支付
 */
public class UnifiedOrderStatusDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive int, so an instance whose status was never set holds 0, which falls below the
     * paid threshold.
     */
    private int paymentStatus;

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }
}
