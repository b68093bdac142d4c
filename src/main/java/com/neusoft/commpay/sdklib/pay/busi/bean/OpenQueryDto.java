/*
 * Serializable bean carrying one tokenUrl string, null until set; no parsing or checking happens
 * here.
 */
package com.neusoft.commpay.sdklib.pay.busi.bean;

/**
 * 无卡支付开通查询结果: 跳转地址
 */
public class OpenQueryDto implements java.io.Serializable {

    private String tokenUrl;

    public String getTokenUrl() {
        return tokenUrl;
    }

    public void setTokenUrl(String tokenUrl) {
        this.tokenUrl = tokenUrl;
    }
}
