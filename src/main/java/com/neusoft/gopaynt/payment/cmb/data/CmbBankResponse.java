/*
 * Serializable two-string result: repCode holds the status and repData the payload; neither is
 * parsed or checked here, so interpreting repCode is left to whoever reads it.
 */
package com.neusoft.gopaynt.payment.cmb.data;

import java.io.Serializable;

/**
 * 招行H5支付签名串：repData 为支付页面
 */
public class CmbBankResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String repCode;
    private String repData;

    public String getRepCode() {
        return repCode;
    }

    public void setRepCode(String repCode) {
        this.repCode = repCode;
    }

    public String getRepData() {
        return repData;
    }

    public void setRepData(String repData) {
        this.repData = repData;
    }
}
