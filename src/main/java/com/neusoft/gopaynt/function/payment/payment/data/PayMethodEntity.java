/*
 * Identifies a third-party payment method by its id alone.
 */
package com.neusoft.gopaynt.function.payment.payment.data;

import java.io.Serializable;

/**
 * 第三方支付方式
 */
public class PayMethodEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so an unset id reads null rather than 0.
     */
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
