/*
 * Serializable holder for one scan-to-buy medicine order: header fields, amounts as BigDecimal,
 * two integer status codes and the drug item list. It is read from the server by
 * OrderScanNetOperate.getInfo and queryCode, and passed between screens as an Intent extra.
 * OrderScanActivity turns its fields into the order screen.
 */
package com.neusoft.gopaynt.orderscan.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 扫码购药订单
 */
public class MedStoreOrderEntity implements Serializable {

    /**
     * Keeps the serialized form readable for as long as the class keeps this value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A Long id; OrderScanActivity turns it into the string orderId it reloads by.
     */
    private Long id;
    private String sn;
    private String orgName;
    private String storeCode;
    private String personId;
    private String personName;
    private String mgwUploadOrderNo;
    /**
     * May be null; the order screen then shows zero.
     */
    private BigDecimal totalFee;
    private BigDecimal pubCost;
    private BigDecimal payCost;
    private BigDecimal ownCost;
    /**
     * A plain int, so a value never set stays 0; OrderScanActivity treats 0 as an open order, 1 as
     * complete and 2 as cancelled.
     */
    private int medStatus;
    /**
     * Also defaults to 0. Payable means medStatus 0 and paymentStatus at most 1, so together with
     * medStatus 0 the default makes the order payable.
     */
    private int paymentStatus;
    private Date paymentDate;
    /**
     * May be null; OrderScanActivity then shows no item lines.
     */
    private List<MedStoreOrderItemEntity> items;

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

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getMgwUploadOrderNo() {
        return mgwUploadOrderNo;
    }

    public void setMgwUploadOrderNo(String mgwUploadOrderNo) {
        this.mgwUploadOrderNo = mgwUploadOrderNo;
    }

    public BigDecimal getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(BigDecimal totalFee) {
        this.totalFee = totalFee;
    }

    public BigDecimal getPubCost() {
        return pubCost;
    }

    public void setPubCost(BigDecimal pubCost) {
        this.pubCost = pubCost;
    }

    public BigDecimal getPayCost() {
        return payCost;
    }

    public void setPayCost(BigDecimal payCost) {
        this.payCost = payCost;
    }

    public BigDecimal getOwnCost() {
        return ownCost;
    }

    public void setOwnCost(BigDecimal ownCost) {
        this.ownCost = ownCost;
    }

    public int getMedStatus() {
        return medStatus;
    }

    public void setMedStatus(int medStatus) {
        this.medStatus = medStatus;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public Date getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(Date paymentDate) {
        this.paymentDate = paymentDate;
    }

    public List<MedStoreOrderItemEntity> getItems() {
        return items;
    }

    public void setItems(List<MedStoreOrderItemEntity> items) {
        this.items = items;
    }
}
