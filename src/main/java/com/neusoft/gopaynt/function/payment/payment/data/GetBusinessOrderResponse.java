/*
 * Bundles the result of looking up a business order for payment into one serializable bean: a
 * payment method code, the order id and its OrderType, the payer's PersonInfoEntity, a hospital
 * id, an sn string, and one slot for each kind of business entity (register, clinic balance,
 * medicine store order, in-hospital prepay). Callers fill it with setters and read it back with
 * getters, and no method does more than store or return a field. Nothing here checks that the
 * entity slot matching orderType is the one filled, so a reader should branch on orderType and not
 * assume any other slot is set or unset.
 */
package com.neusoft.gopaynt.function.payment.payment.data;

import com.neusoft.gopaynt.appoint.data.HisRegisterEntity;
import com.neusoft.gopaynt.inhospital.data.HisInPrePayEntity;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.orderscan.data.MedStoreOrderEntity;
import com.neusoft.gopaynt.paycost.clinic.data.HisBalanceInfoEntity;

import java.io.Serializable;

public class GetBusinessOrderResponse implements Serializable {

    private static final long serialVersionUID = -3403364311631089669L;
    /**
     * Primitive int, so an object whose method was never set reads as 0; if 0 is also a real
     * method code, the two cases cannot be told apart.
     */
    private  int payMethod;
    private  String orderId;
    /**
     * Holds one of register, recipe, medicineScan, inPrePay or businessInsurance, and is null
     * until setOrderType is called.
     */
    private  OrderType orderType;
    private PersonInfoEntity personInfoEntity;
    private HisRegisterEntity hisRegisterEntity;
    private HisBalanceInfoEntity hisBalanceInfoEntity;
    private MedStoreOrderEntity medStoreOrderEntity;
    private HisInPrePayEntity hisInPrePayEntity;
    private String hosId;
    private String sn;

    public int getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }

    public PersonInfoEntity getPersonInfoEntity() {
        return personInfoEntity;
    }

    public void setPersonInfoEntity(PersonInfoEntity personInfoEntity) {
        this.personInfoEntity = personInfoEntity;
    }

    public HisRegisterEntity getHisRegisterEntity() {
        return hisRegisterEntity;
    }

    public void setHisRegisterEntity(HisRegisterEntity hisRegisterEntity) {
        this.hisRegisterEntity = hisRegisterEntity;
    }

    public HisBalanceInfoEntity getHisBalanceInfoEntity() {
        return hisBalanceInfoEntity;
    }

    public void setHisBalanceInfoEntity(HisBalanceInfoEntity hisBalanceInfoEntity) {
        this.hisBalanceInfoEntity = hisBalanceInfoEntity;
    }

    public MedStoreOrderEntity getMedStoreOrderEntity() {
        return medStoreOrderEntity;
    }

    public void setMedStoreOrderEntity(MedStoreOrderEntity medStoreOrderEntity) {
        this.medStoreOrderEntity = medStoreOrderEntity;
    }

    public HisInPrePayEntity getHisInPrePayEntity() {
        return hisInPrePayEntity;
    }

    public void setHisInPrePayEntity(HisInPrePayEntity hisInPrePayEntity) {
        this.hisInPrePayEntity = hisInPrePayEntity;
    }

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
