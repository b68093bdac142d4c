/*
 * Serializable bean for one row of the report list. ReportListAdapter reads its name, department,
 * sample flag, sample date and state to draw a card, and passes the whole object as the
 * ReportEntity extra to the detail screens. Every field except headerId is a String, so states,
 * types and dates are compared and parsed as text.
 */
package com.neusoft.gopaynt.report.data;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

/**
 * 检测列表中的单个Item
 */
public class CheckListResponse implements Serializable {

    /**
     * Fixed id for Java serialization; changing it makes instances serialized under the old id
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -6511507253347375614L;
    private String LisNo;

    /**
     * 报告Name
     */
    private String licName;

    /**
     * 申请单号
     */
    private String applyNo;
    /**
     * 患者 姓名
     */
    private String patientName;
    /**
     * 患者 年龄
     */
    private String patientAge;
    /**
     * 患者 性别
     */
    private String patientSex;

    /**
     * 申请科室
     */
    private String appliyDept;

    /**
     * 检测状态标识
     */
    private String sampleFlag;

    /**
     * 申请医生
     */
    private String doctName;

    /**
     * 样本采集时间 yyyyMMddHHmmss
     */
    private String sampleDate;

    /**
     * 审核 医生
     */
    private String lisDoctName;
    /**
     * 审核 时间
     */
    private String lisTime;
    /**
     * 审核人
     */
    private String approveName;

    /**
     * 报告时间
     */
    private String reportTime;

    /**
     * 样本Id
     */
    private String sampleNo;

    /**
     * 样本Name
     */
    private String sampleName;

    /**
     * 报告状态, 已出 表示报告可查看
     */
    private String lisState;
    /**
     * 预计完成时间
     */
    private String estimatedTime;
    /**
     * 数据来源  1 代表检验  其余代表检查
     */
    private String type;
    /**
     * GROUP of ReportList
     */
    @JsonIgnore
    private long headerId;

    public String getLicName() {
        return licName;
    }

    public void setLicName(String licName) {
        this.licName = licName;
    }

    public String getLisNo() {
        return LisNo;
    }

    public void setLisNo(String lisNo) {
        LisNo = lisNo;
    }

    public String getApplyNo() {
        return applyNo;
    }

    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }


    /**
     * Shown together with sampleFlag on the card's description line, joined by a bar.
     */
    public String getAppliyDept() {
        return appliyDept;
    }

    public void setAppliyDept(String appliyDept) {
        this.appliyDept = appliyDept;
    }

    public String getSampleFlag() {
        return sampleFlag;
    }

    public void setSampleFlag(String sampleFlag) {
        this.sampleFlag = sampleFlag;
    }

    public String getDoctName() {
        return doctName;
    }

    public void setDoctName(String doctName) {
        this.doctName = doctName;
    }

    /**
     * Expected as yyyyMMddHHmmss, because ReportListAdapter.formatDatetime parses it with exactly
     * that pattern before display.
     */
    public String getSampleDate() {
        return sampleDate;
    }

    public void setSampleDate(String sampleDate) {
        this.sampleDate = sampleDate;
    }

    public String getLisDoctName() {
        return lisDoctName;
    }

    public void setLisDoctName(String lisDoctName) {
        this.lisDoctName = lisDoctName;
    }

    public String getLisTime() {
        return lisTime;
    }

    public void setLisTime(String lisTime) {
        this.lisTime = lisTime;
    }

    public String getApproveName() {
        return approveName;
    }

    public void setApproveName(String approveName) {
        this.approveName = approveName;
    }

    public String getReportTime() {
        return reportTime;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    public String getSampleNo() {
        return sampleNo;
    }

    public void setSampleNo(String sampleNo) {
        this.sampleNo = sampleNo;
    }

    public String getSampleName() {
        return sampleName;
    }

    public void setSampleName(String sampleName) {
        this.sampleName = sampleName;
    }

    /**
     * ReportListAdapter calls equals on this value against the exact text 已出, so it must be
     * non-null and match character for character; any other value is shown as pending and cannot
     * be tapped.
     */
    public String getLisState() {
        return lisState;
    }

    public void setLisState(String lisState) {
        this.lisState = lisState;
    }

    public String getEstimatedTime() {
        return estimatedTime;
    }

    public void setEstimatedTime(String estimatedTime) {
        this.estimatedTime = estimatedTime;
    }

    /**
     * Only the text "1" routes to ReportDetailActivity; any other value, null included, routes to
     * ReportExamineActivity.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getHeaderId() {
        return headerId;
    }

    public void setHeaderId(long headerId) {
        this.headerId = headerId;
    }
}
