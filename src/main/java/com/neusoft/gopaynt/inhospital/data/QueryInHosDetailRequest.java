/*
 * Serializable query for an inpatient fee list, keyed by hospital id and inpatient number, with a
 * start and end date and paging. The dates follow the yyyyMMddHHmmss format given in the class
 * note, for example noon as the last six digits 120000.
 */
package com.neusoft.gopaynt.inhospital.data;

import java.io.Serializable;

/**
 * 住院费用清单查询条件 (日期格式 yyyyMMddHHmmss)
 */
public class QueryInHosDetailRequest implements Serializable {

    private static final long serialVersionUID = 1482236770920135458L;

    private String hosId;
    private String inHosNo;// 住院号
    private String startDate;
    private String endDate;
    /**
     * Page number and size are strings, so callers convert the numbers themselves, for example
     * page 1 of 20 as "1" and "20".
     */
    private String pageNo;
    private String pageSize;

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public String getInHosNo() {
        return inHosNo;
    }

    public void setInHosNo(String inHosNo) {
        this.inHosNo = inHosNo;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
