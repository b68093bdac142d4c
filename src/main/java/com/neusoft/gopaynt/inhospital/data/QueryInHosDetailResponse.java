/*
 * Holds one page of a patient's inpatient cost list as returned by getCostDetail in
 * InHosNetOperate: the paging counters, three money totals and the list of InFeeDetail rows. Every
 * scalar is kept as a String, so callers must parse the numbers and the last-page flag themselves.
 * The setters store what they are given without checks.
 */
package com.neusoft.gopaynt.inhospital.data;

import java.io.Serializable;
import java.util.List;

/**
 * 患者费用信息
 */
public class QueryInHosDetailResponse implements Serializable {

    /**
     * Fixed serial version, so serialized instances stay compatible while the set of fields is
     * unchanged.
     */
    private static final long serialVersionUID = -7374230039601605449L;

    /**
     * 总页数
     */
    private String totPage;

    /**
     * 总记录数
     */
    private String totCount;

    /**
     * 当前页码
     */
    private String pageNo;

    /**
     * 是否为最后一页
     */
    private String isLast;

    /**
     * 总预存费用
     */
    private String MoneyInput;

    /**
     * 总发生费用
     */
    private String MoneyUse;

    /**
     * 账户余额
     */
    private String MoneyNow;

    /**
     * 患者明细清单数组
     */
    private List<InFeeDetail> listInFeeDetail;

    /**
     * Total page count as text; compare it with pageNo or isLast before asking for another page.
     */
    public String getTotPage() {
        return totPage;
    }

    public void setTotPage(String totPage) {
        this.totPage = totPage;
    }

    public String getTotCount() {
        return totCount;
    }

    public void setTotCount(String totCount) {
        this.totCount = totCount;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getIsLast() {
        return isLast;
    }

    public void setIsLast(String isLast) {
        this.isLast = isLast;
    }

    public String getMoneyInput() {
        return MoneyInput;
    }

    public void setMoneyInput(String moneyInput) {
        MoneyInput = moneyInput;
    }

    public String getMoneyUse() {
        return MoneyUse;
    }

    public void setMoneyUse(String moneyUse) {
        MoneyUse = moneyUse;
    }

    public String getMoneyNow() {
        return MoneyNow;
    }

    public void setMoneyNow(String moneyNow) {
        MoneyNow = moneyNow;
    }

    /**
     * Returns the stored list reference itself. It is null until a list is set, and any change
     * made through it changes this object.
     */
    public List<InFeeDetail> getListInFeeDetail() {
        return listInFeeDetail;
    }

    public void setListInFeeDetail(List<InFeeDetail> listInFeeDetail) {
        this.listInFeeDetail = listInFeeDetail;
    }
}
