/*
 * Serializable bean for one configured attribute of a payment method, tagged with a city, a
 * siypeCode and a payment method id, plus a sort value; the accessors only store and return.
 */
package com.neusoft.gopaynt.function.payment.payment.data;

import java.io.Serializable;

/**
 * 支付方式配置属性实体
 */
public class PaymentMethodAttributeEntity implements Serializable {
    private static final long serialVersionUID = 6928030527364015835L;
    /**
     * id is a boxed Long that reads null until set, whereas cityId, paymethodid and orders are
     * primitive ints that read 0 when unset.
     */
    private Long id;
    private int cityId; //城市编码
    private String siypeCode;
    private int paymethodid ;//支付方式id
    /**
     * attribute is an uninterpreted string; nothing here parses it.
     */
    private String attribute;// 属性
    private int orders;//排序

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getSiypeCode() {
        return siypeCode;
    }

    public void setSiypeCode(String siypeCode) {
        this.siypeCode = siypeCode;
    }

    public int getPaymethodid() {
        return paymethodid;
    }

    public void setPaymethodid(int paymethodid) {
        this.paymethodid = paymethodid;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public int getOrders() {
        return orders;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }
}
