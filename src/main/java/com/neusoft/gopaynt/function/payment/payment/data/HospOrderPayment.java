/*
 * Holds the details of one paid hospital order as a serializable value: the HisRegisterEntity it
 * belongs to, organisation code, pay time, person and insurance identifiers, the amount split,
 * prePayBalance and postPayBalance, the hisSn and siSn serial numbers, phone and shop name. Every
 * method is a plain getter or setter with no checks or derived values.
 */
package com.neusoft.gopaynt.function.payment.payment.data;

import com.neusoft.gopaynt.appoint.data.HisRegisterEntity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialization runtime computes one from the class's
 * shape; adding, removing or retyping a member changes it, and copies serialized earlier then fail
 * to load with InvalidClassException.
 */
public class HospOrderPayment implements Serializable {

    private HisRegisterEntity hisRegister;

    private String orgCode;
    /**
     * payTime is kept as a string in whatever format the caller sets; nothing here parses or
     * checks it.
     */
    private String payTime;
    private String personName;

    /**
     * Amounts are primitive float: an unset amount reads as 0.0f, the same as a real zero, and
     * decimals are stored as the nearest binary float (0.1f is not exactly 0.1), so a sum of these
     * fields can differ slightly from a decimal total.
     */
    private float ownAmt;
    private float totalAmt;
    private float siPayAmt;
    private float pubPayAmt;

    private String personCode;
    private String siCardCode;
    private String siType;
    /**
     * Balances follow the same primitive float rules as the amounts above and read zero when never
     * set.
     */
    private float prePayBalance;
    private float postPayBalance;

    private String hisSn;
    private String siSn;

    private String phone;
    private String shopName;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public float getOwnAmt() {
        return ownAmt;
    }

    public void setOwnAmt(float ownAmt) {
        this.ownAmt = ownAmt;
    }

    public float getTotalAmt() {
        return totalAmt;
    }

    public void setTotalAmt(float totalAmt) {
        this.totalAmt = totalAmt;
    }

    public float getSiPayAmt() {
        return siPayAmt;
    }

    public void setSiPayAmt(float siPayAmt) {
        this.siPayAmt = siPayAmt;
    }

    public float getPubPayAmt() {
        return pubPayAmt;
    }

    public void setPubPayAmt(float pubPayAmt) {
        this.pubPayAmt = pubPayAmt;
    }

    public String getPersonCode() {
        return personCode;
    }

    public void setPersonCode(String personCode) {
        this.personCode = personCode;
    }

    public String getSiCardCode() {
        return siCardCode;
    }

    public void setSiCardCode(String siCardCode) {
        this.siCardCode = siCardCode;
    }

    public String getSiType() {
        return siType;
    }

    public void setSiType(String siType) {
        this.siType = siType;
    }

    public float getPrePayBalance() {
        return prePayBalance;
    }

    public void setPrePayBalance(float prePayBalance) {
        this.prePayBalance = prePayBalance;
    }

    public float getPostPayBalance() {
        return postPayBalance;
    }

    public void setPostPayBalance(float postPayBalance) {
        this.postPayBalance = postPayBalance;
    }

    public String getHisSn() {
        return hisSn;
    }

    public void setHisSn(String hisSn) {
        this.hisSn = hisSn;
    }

    public String getSiSn() {
        return siSn;
    }

    public void setSiSn(String siSn) {
        this.siSn = siSn;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public HisRegisterEntity getHisRegister() {
        return hisRegister;
    }

    public void setHisRegister(HisRegisterEntity hisRegister) {
        this.hisRegister = hisRegister;
    }
}
