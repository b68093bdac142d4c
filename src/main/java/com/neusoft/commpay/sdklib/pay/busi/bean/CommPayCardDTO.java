/*
 * Serializable bean pairing a card token with its balance. The balance is a String, so it is
 * stored exactly as received and is never parsed or checked here.
 */
package com.neusoft.commpay.sdklib.pay.busi.bean;

/**
 * 卡支付信息: 卡 token 与余额
 */
public class CommPayCardDTO implements java.io.Serializable {

    private String token;

    private String balance;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
