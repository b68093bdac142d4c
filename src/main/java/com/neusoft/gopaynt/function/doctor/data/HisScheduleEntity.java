/*
 * Holds one schedule slot of a doctor on a given date and noon period, linked by ids to hospital,
 * department and doctor, with the registration level name, fee and availability status.
 * HisTimeIntervalEntity items point back to a schedule through scheduleId.
 */
package com.neusoft.gopaynt.function.doctor.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 医生排班
 */
public class HisScheduleEntity implements Serializable {

    private static final long serialVersionUID = 8127390458192734011L;

    private Long id;// 排班id
    private Long hosId;
    private Long deptId;
    private Long doctId;
    /**
     * A full Date, unlike the yyyy-MM-dd string in DoctorFilterData, so comparing the two needs
     * formatting.
     */
    private Date seeDate;// 就诊日期
    private String noon;// 午别
    private String reglevlName;// 号别名称
    /**
     * BigDecimal keeps the fee exact; compare with compareTo, since equals also checks scale, so
     * 10.0 and 10.00 are not equal.
     */
    private BigDecimal regFee;// 挂号费
    private int status;// 0 停诊, 1 可预约, 2 约满

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getHosId() {
        return hosId;
    }

    public void setHosId(Long hosId) {
        this.hosId = hosId;
    }

    public Long getDeptId() {
        return deptId;
    }

    public void setDeptId(Long deptId) {
        this.deptId = deptId;
    }

    public Long getDoctId() {
        return doctId;
    }

    public void setDoctId(Long doctId) {
        this.doctId = doctId;
    }

    public Date getSeeDate() {
        return seeDate;
    }

    public void setSeeDate(Date seeDate) {
        this.seeDate = seeDate;
    }

    public String getNoon() {
        return noon;
    }

    public void setNoon(String noon) {
        this.noon = noon;
    }

    public String getReglevlName() {
        return reglevlName;
    }

    public void setReglevlName(String reglevlName) {
        this.reglevlName = reglevlName;
    }

    public BigDecimal getRegFee() {
        return regFee;
    }

    public void setRegFee(BigDecimal regFee) {
        this.regFee = regFee;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
