/*
 * Input for CardPayManager.run: the whole object goes to ConfigurationUtil.injectCardPayConf, and
 * balance is forwarded as the "cardBalance" extra.
 */
package com.neusoft.commpay.sdklib.pay.card.api;

/**
 * 一卡通支付入参: param 为卡 token, balance 为账户余额
 */
public class CardPayParam {

    private String param;

    private String balance;

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
