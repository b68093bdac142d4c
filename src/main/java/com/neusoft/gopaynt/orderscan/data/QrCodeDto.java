/*
 * Request body for OrderScanNetOperate.queryCode; qrCodeStr carries the scanned code as one
 * string.
 */
package com.neusoft.gopaynt.orderscan.data;

import java.io.Serializable;

/**
 * 扫码内容查询请求
 */
public class QrCodeDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String qrCodeStr;

    public String getQrCodeStr() {
        return qrCodeStr;
    }

    public void setQrCodeStr(String qrCodeStr) {
        this.qrCodeStr = qrCodeStr;
    }
}
