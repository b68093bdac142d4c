/*
 * Response body of OrderScanNetOperate.queryCode; it wraps one MedStoreOrderEntity, the same type
 * OrderScanActivity displays and reloads by id.
 */
package com.neusoft.gopaynt.orderscan.data;

import java.io.Serializable;

/**
 * 扫码查询结果：对应的购药订单
 */
public class QrResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private MedStoreOrderEntity medStoreOrderEntity;

    public MedStoreOrderEntity getMedStoreOrderEntity() {
        return medStoreOrderEntity;
    }

    public void setMedStoreOrderEntity(MedStoreOrderEntity medStoreOrderEntity) {
        this.medStoreOrderEntity = medStoreOrderEntity;
    }
}
