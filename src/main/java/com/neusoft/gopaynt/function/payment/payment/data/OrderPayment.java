/*
 * Carries everything recorded about one app payment order as a serializable bean: HIS order and
 * pre-order numbers, settlement kind and own-pay way, third-party and insurance return data and
 * serial numbers, the insured person's identity details, the money split, account balances, and
 * shop, client and bank card details. Every member is an independent field with its own getter and
 * setter, and nothing computes, validates or links them, so any consistency between, for example,
 * the amounts and the order status rests on whoever fills the object.
 */
package com.neusoft.gopaynt.function.payment.payment.data;

import java.io.Serializable;

/**
 * App支付订单实体
 */

public class OrderPayment implements Serializable {

    /**
     * Deserialization compares this value with the one in the stream and throws
     * InvalidClassException on a mismatch; keeping it unchanged while adding fields lets older
     * copies still load, with the new fields left null.
     */
    private static final long serialVersionUID = 5204895197999472340L;

    /**
     * 节点机HIS编码
     */
    private String bisCode;

    /**
     * HIS订单号
     */
    private String orderNo;

    /**
     * 结算类型
     */
    private String payKind;

    /**
     * 第三方支付返回号
     */
    private String posSeqNo;

    /**
     * 医保返回参数
     */
    private String medicareReturn;

    /**
     * 支付结果
     */
    private String orderStatus;

    /**
     * 收款方扣费流水号
     */
    private String senderSerialNo;

    /**
     * 付款方扣费流水号
     */
    private String receiverSerialNo;

    /**
     * 预订单号
     */
    private String preOrderNo;

    /**
     * 自费支付方式
     */
    private String ownPayWay;

    /**
     * 社保卡编号
     */
    private String siCardCode;

    /**
     * 社保类型
     */
    private String siType;

    /**
     * 社保名字
     */
    private String siPersonName;

    /**
     * 人员身份证
     */
    private String siPersonID;

    /**
     * 人员性别
     */
    private String siPersonSex;

    /**
     * 人员出生年月
     */
    private String siPersonBirth;

    /**
     * 人员就诊卡号
     */
    private String siMedicalCard;

    /**
     * 订单总费用
     */
    private Float totalAmt;

    /**
     * 医保支付费用
     */
    private Float siPayAmt;

    /**
     * 自费总额
     */
    private Float ownPayAmt;

    /**
     * 公费费用
     */
    private Float pubPayAmt;

    /**
     * 支付后预交金个人账户余额
     */
    private Float prePayBalance;

    /**
     * 支付后后交金个人账户余额
     */
    private Float postPayBalance;

    /**
     * 第三方支付电话
     */
    private String phone;

    /**
     * SI机构编码
     */
    private String siOrgCode;

    /**
     * 医保支付时间
     */
    private String siPayTime;

    /**
     * SI个人编号
     */
    private String siPersonCode;

    /**
     * 银行卡号
     */
    private String bankCardCode;

    /**
     * siOrgCode, like the other codes here, is stored exactly as set, with no format enforced.
     */
    public String getSiOrgCode() {
        return siOrgCode;
    }

    public void setSiOrgCode(String siOrgCode) {
        this.siOrgCode = siOrgCode;
    }

    /**
     * shopName is declared below its accessors; Java lets methods use a field declared later in
     * the class, so where the declaration sits changes nothing.
     */
    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    /**
     * 商户名字
     */
    private String shopName;

    public String getSiPersonCode() {
        return siPersonCode;
    }

    public void setSiPersonCode(String siPersonCode) {
        this.siPersonCode = siPersonCode;
    }

    /**
     * 绑定第三支付的用户ID
     */
    private String clientName;

    /**
     * clientName is also declared below earlier accessors and is returned unchanged.
     */
    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    /**
     * Amounts are boxed Float, so null means never set; assigning a getter result to a primitive
     * float unboxes it and throws NullPointerException when it is null.
     */
    public Float getTotalAmt() {
        return totalAmt;
    }

    public void setTotalAmt(Float totalAmt) {
        this.totalAmt = totalAmt;
    }

    public Float getSiPayAmt() {
        return siPayAmt;
    }

    public void setSiPayAmt(Float siPayAmt) {
        this.siPayAmt = siPayAmt;
    }

    /**
     * ownPayAmt is stored separately from totalAmt, siPayAmt and pubPayAmt, and no method here
     * checks that they add up.
     */
    public Float getOwnPayAmt() {
        return ownPayAmt;
    }

    public void setOwnPayAmt(Float ownPayAmt) {
        this.ownPayAmt = ownPayAmt;
    }

    public Float getPubPayAmt() {
        return pubPayAmt;
    }

    public void setPubPayAmt(Float pubPayAmt) {
        this.pubPayAmt = pubPayAmt;
    }

    /**
     * siPayTime is a plain string whose format is whatever the caller supplied.
     */
    public String getSiPayTime() {
        return siPayTime;
    }

    public void setSiPayTime(String siPayTime) {
        this.siPayTime = siPayTime;
    }

    /**
     * Both balances follow the same null-means-unset rule as the amounts.
     */
    public Float getPrePayBalance() {
        return prePayBalance;
    }

    public void setPrePayBalance(Float prePayBalance) {
        this.prePayBalance = prePayBalance;
    }

    public Float getPostPayBalance() {
        return postPayBalance;
    }

    public void setPostPayBalance(Float postPayBalance) {
        this.postPayBalance = postPayBalance;
    }

    public String getPayKind() {
        return payKind;
    }

    public void setPayKind(String payKind) {
        this.payKind = payKind;
    }

    public String getOwnPayWay() {
        return ownPayWay;
    }

    public void setOwnPayWay(String ownPayWay) {
        this.ownPayWay = ownPayWay;
    }

    /**
     * posSeqNo and the two serial numbers below are opaque strings that are passed through
     * unchanged.
     */
    public String getPosSeqNo() {
        return posSeqNo;
    }

    public void setPosSeqNo(String posSeqNo) {
        this.posSeqNo = posSeqNo;
    }

    public String getBankCardCode() {
        return bankCardCode;
    }

    public void setBankCardCode(String bankCardCode) {
        this.bankCardCode = bankCardCode;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getSiPersonID() {
        return siPersonID;
    }

    public void setSiPersonID(String siPersonID) {
        this.siPersonID = siPersonID;
    }

    public String getSiPersonSex() {
        return siPersonSex;
    }

    public void setSiPersonSex(String siPersonSex) {
        this.siPersonSex = siPersonSex;
    }

    /**
     * siPersonBirth is a string, so any date comparison must parse it first.
     */
    public String getSiPersonBirth() {
        return siPersonBirth;
    }

    public void setSiPersonBirth(String siPersonBirth) {
        this.siPersonBirth = siPersonBirth;
    }

    public String getSiCardCode() {
        return siCardCode;
    }

    public void setSiCardCode(String siCardCode) {
        this.siCardCode = siCardCode;
    }

    public String getSiMedicalCard() {
        return siMedicalCard;
    }

    public void setSiMedicalCard(String siMedicalCard) {
        this.siMedicalCard = siMedicalCard;
    }

    public String getSiType() {
        return siType;
    }

    public void setSiType(String siType) {
        this.siType = siType;
    }

    public String getSiPersonName() {
        return siPersonName;
    }

    public void setSiPersonName(String siPersonName) {
        this.siPersonName = siPersonName;
    }

    public String getPreOrderNo() {
        return preOrderNo;
    }

    public void setPreOrderNo(String preOrderNo) {
        this.preOrderNo = preOrderNo;
    }

    /**
     * medicareReturn holds the insurance response as one string, and no parsing happens here.
     */
    public String getMedicareReturn() {
        return medicareReturn;
    }

    public void setMedicareReturn(String medicareReturn) {
        this.medicareReturn = medicareReturn;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSenderSerialNo() {
        return senderSerialNo;
    }

    public void setSenderSerialNo(String senderSerialNo) {
        this.senderSerialNo = senderSerialNo;
    }

    public String getReceiverSerialNo() {
        return receiverSerialNo;
    }

    public void setReceiverSerialNo(String receiverSerialNo) {
        this.receiverSerialNo = receiverSerialNo;
    }

    public String getBisCode() {
        return bisCode;
    }

    public void setBisCode(String bisCode) {
        this.bisCode = bisCode;
    }

    /**
     * orderStatus is free text with no set of allowed values enforced, so callers compare strings.
     */
    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }
}
