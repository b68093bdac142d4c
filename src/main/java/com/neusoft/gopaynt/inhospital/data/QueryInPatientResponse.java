/*
 * Carries the inpatient record returned by getPatientInfo in InHosNetOperate: account, name, bed,
 * department, admission date and number, sex and the total prepaid amount. All values are Strings
 * held as received, and the setters neither parse nor check them. getPayHistory in the same
 * interface takes an inpatient number with the same name as a path value.
 */
package com.neusoft.gopaynt.inhospital.data;

import java.io.Serializable;

/**
 * 住院患者信息
 */
public class QueryInPatientResponse implements Serializable {

    /**
     * Fixed serial version, so serialized instances stay compatible while the set of fields is
     * unchanged.
     */
    private static final long serialVersionUID = 2140125950482309061L;

    /**
     * 账户
     */
    private String account;

    /**
     * 姓名
     */
    private String name;

    /**
     * 床号
     */
    private String bedNo;

    /**
     * 科室名称
     */
    private String deptName;

    /**
     * 住院日期
     */
    private String inHosDate;

    /**
     * 住院号
     */
    private String inHosNo;

    /**
     * 性别
     */
    private String sex;

    /**
     * 账户总预存金额
     */
    private String totCost;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Inpatient number as text, the kind of value getPayHistory places in its URL path.
     */
    public String getInHosNo() {
        return inHosNo;
    }

    public void setInHosNo(String inHosNo) {
        this.inHosNo = inHosNo;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getInHosDate() {
        return inHosDate;
    }

    public void setInHosDate(String inHosDate) {
        this.inHosDate = inHosDate;
    }

    public String getBedNo() {
        return bedNo;
    }

    public void setBedNo(String bedNo) {
        this.bedNo = bedNo;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Total prepaid amount as text; parse it before doing any arithmetic.
     */
    public String getTotCost() {
        return totCost;
    }

    public void setTotCost(String totCost) {
        this.totCost = totCost;
    }
}
