/*
 * Serializable bean with the goods name, merchant name and total fee for a card payment prompt.
 * The fee is kept as a String, so this class does no rounding or number formatting; any arithmetic
 * or display formatting is left to the caller.
 */
package com.neusoft.commpay.sdklib.pay.busi.bean;

/**
 * 一卡通支付提示信息 (订单)
 */
public class CardPromptDTO implements java.io.Serializable {

    private String goodsName;

    private String merchantName;

    private String totalFee;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }
}
