/*
 * Serializable wrapper for the balance response holding one PersonBalance, which stays null until
 * it is set.
 */
package com.neusoft.gopaynt.siquery.data;

import java.io.Serializable;

/**
 * 医保人员通用信息（余额）
 */
public class MgwCorePersonGetCommonInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private PersonBalance balance;

    public PersonBalance getBalance() {
        return balance;
    }

    public void setBalance(PersonBalance balance) {
        this.balance = balance;
    }
}
