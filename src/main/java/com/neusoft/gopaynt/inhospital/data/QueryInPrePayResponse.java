/*
 * Wraps the list of prepayment records returned by getPayHistory. The list is stored and returned
 * as the same reference, and it stays null until it is set.
 */
package com.neusoft.gopaynt.inhospital.data;

import java.io.Serializable;
import java.util.List;

/**
 * 缴费记录返回结果
 */
public class QueryInPrePayResponse implements Serializable {

    private static final long serialVersionUID = -4636379522508023218L;

    /**
     * 缴费记录列表
     */
    private List<PrePay> listPrePayList;

    public List<PrePay> getListPrePayList() {
        return listPrePayList;
    }

    public void setListPrePayList(List<PrePay> listPrePayList) {
        this.listPrePayList = listPrePayList;
    }


}
