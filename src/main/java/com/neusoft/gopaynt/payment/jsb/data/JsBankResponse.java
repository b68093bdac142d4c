/*
 * Serializable two-string result; nothing here compares repCode with success, so that check, and
 * any use of repData, falls to the code reading it.
 */
package com.neusoft.gopaynt.payment.jsb.data;

import java.io.Serializable;

/**
 * 江苏银行H5支付信息：repCode 为 success 时 repData 为支付页面
 */
public class JsBankResponse implements Serializable {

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
