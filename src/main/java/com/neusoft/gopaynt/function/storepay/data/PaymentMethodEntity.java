/*
 * One payment option for a pharmacy order: a numeric id and a display name.
 */
package com.neusoft.gopaynt.function.storepay.data;

import java.io.Serializable;

/**
 * 药店订单支付方式
 */
public class PaymentMethodEntity implements Serializable {

    private static final long serialVersionUID = 7412203861146037758L;

    /**
     * The same id coding is used by paymentmethod in OrderRequestData and OrderResponseData, so a
     * chosen option's id can be copied into the request as it is.
     */
    private int id;// 1 线下, 2 在线
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
