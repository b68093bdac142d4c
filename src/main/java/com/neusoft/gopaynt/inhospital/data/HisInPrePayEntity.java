/*
 * Serializable holder for an advance deposit order returned after submission. InHosMainActivity
 * passes its sn and the whole object on to the online payment screen.
 */
package com.neusoft.gopaynt.inhospital.data;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 住院预缴费订单
 */
public class HisInPrePayEntity implements Serializable {

    /**
     * A fixed serial version keeps the serialized form compatible as long as the fields do not
     * change.
     */
    private static final long serialVersionUID = 4127683097614220218L;

    private Long id;
    private String sn;// 订单流水号
    private String hosId;
    private String inHosNo;
    private String name;
    private String idcardNo;
    /**
     * Kept as BigDecimal so the amount carries no binary floating-point rounding error.
     */
    private BigDecimal addMoney;// 预缴金额
    /**
     * A primitive int, so it reads 0 when never set.
     */
    private int paymentStatus;// 支付状态

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public String getInHosNo() {
        return inHosNo;
    }

    public void setInHosNo(String inHosNo) {
        this.inHosNo = inHosNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdcardNo() {
        return idcardNo;
    }

    public void setIdcardNo(String idcardNo) {
        this.idcardNo = idcardNo;
    }

    public BigDecimal getAddMoney() {
        return addMoney;
    }

    public void setAddMoney(BigDecimal addMoney) {
        this.addMoney = addMoney;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }
}
