/*
 * Serializable insurance type record with a numeric id, a code, a name, a payment type and an
 * enabled flag.
 */
package com.neusoft.gopaynt.function.account.data;

import java.io.Serializable;

/**
 * 险种（参保类型）
 */
public class SITypeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive long id, separate from the String code; an unset value reads as 0.
     */
    private long id;
    private String code;
    private String name;
    /**
     * Plain int with no range check here; an unset value reads as 0.
     */
    private int paymentType;
    /**
     * Reads false until setEnable(true) is called.
     */
    private boolean enable;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
