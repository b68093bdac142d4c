/*
 * Pairs a store id with the code of the coupon used at that store when placing an order. The
 * no-argument constructor creates an empty instance whose fields are set later, and the
 * two-argument one fills both.
 */
package com.neusoft.gopaynt.function.coupon.data;

import java.io.Serializable;

/**
 * 下单时药店与所用优惠券的对应关系
 */
public class StoreCouponRelation implements Serializable {

    private static final long serialVersionUID = -2749938103374617740L;

    private Long storeid;
    private String code;// 券码

    public StoreCouponRelation() {
    }

    public StoreCouponRelation(Long storeid, String code) {
        this.storeid = storeid;
        this.code = code;
    }

    public Long getStoreid() {
        return storeid;
    }

    public void setStoreid(Long storeid) {
        this.storeid = storeid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
