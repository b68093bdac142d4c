/*
 * Serializable data holder for an outpatient pooled-care designated application: the person, the
 * hospitals already applied to, and the time of application.
 */
package com.neusoft.gopaynt.designated.data;

import java.io.Serializable;
import java.util.Date;

/**
 * 门诊统筹定点申请信息
 */
public class MzPubApplyInfo implements Serializable {

    private static final long serialVersionUID = 3394757110893862461L;

    private String personId;
    /**
     * Several hospital numbers are joined by commas in one string, so callers must split it to get
     * single numbers.
     */
    private String hosNum;// 已申请的医院编号, 多个用逗号隔开
    private String hosName;// 已申请的医院名称
    /**
     * java.util.Date is mutable, and the getter and setter hand over the same object that is
     * stored.
     */
    private Date applyDate;// 申请时间

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getHosNum() {
        return hosNum;
    }

    public void setHosNum(String hosNum) {
        this.hosNum = hosNum;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public Date getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(Date applyDate) {
        this.applyDate = applyDate;
    }
}
