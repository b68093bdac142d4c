/*
 * Serializable holder of WeChat app payment launch values: app id, partner id, prepay id, nonce,
 * timestamp, ext and sign, all strings passed on as received.
 */
package com.neusoft.gopaynt.payment.wechat.data;

import java.io.Serializable;

/**
 * 微信 APP 支付预下单结果（调起微信支付的参数）
 */
public class WxMpPrepayIdAppResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * Lowercase names such as noncestr and partnerid differ from the camel-case names in
     * CMBWeChatPayResponse, so these response types are not interchangeable.
     */
    private String noncestr;
    private String timestamp;
    private String ext;
    /**
     * Named sign here, whereas JNBankWxPayResponse calls its signature appSign, so code mapping
     * between the two must rename it.
     */
    private String sign;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
