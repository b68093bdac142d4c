/*
 * Serializable holder for one examination report's details: report and department names, report
 * type, result and description text, the requesting and reporting doctors, the request, execution
 * and report dates, and an image indicator. All eleven fields are Strings with plain getters and
 * setters, so no parsing or checking happens here.
 */
package com.neusoft.gopaynt.report.data;

import java.io.Serializable;

public class ExamineResultResponse implements Serializable {


    /**
     * Fixed id for Java serialization; changing it breaks reading instances that were serialized
     * with the old id.
     */
    private static final long serialVersionUID = 542306769353553496L;

    /**
     * 检查报告名
     */
    private String reportName;
    /**
     * 科室名
     */
    private String deptName;
    /**
     * 报告类型 CT 核磁 ...
     */
    private String type;
    /**
     * 报告描述
     */
    private String reportResult;

    /**
     * 检查结果(条目,箭头 h l)
     */
    private String reportDescription;
    /**
     * 申请医生
     */
    private String applyDocName;
    /**
     * 申请日期
     */
    private String applyDate;
    /**
     * 执行日期
     */
    private String exeDate;
    /**
     * 执行医生
     */
    private String reportDocName;
    /**
     * 报告日期
     */
    private String reportDate;
    /**
     * 是否 存在图片 0 无 1 or more
     */
    private String isReportImg;


    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReportResult() {
        return reportResult;
    }

    public void setReportResult(String reportResult) {
        this.reportResult = reportResult;
    }

    public String getReportDescription() {
        return reportDescription;
    }

    public void setReportDescription(String reportDescription) {
        this.reportDescription = reportDescription;
    }

    public String getApplyDocName() {
        return applyDocName;
    }

    public void setApplyDocName(String applyDocName) {
        this.applyDocName = applyDocName;
    }

    /**
     * Dates here are kept as raw strings with no enforced format, so any caller that needs a date
     * value must parse it itself.
     */
    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public String getExeDate() {
        return exeDate;
    }

    public void setExeDate(String exeDate) {
        this.exeDate = exeDate;
    }

    public String getReportDocName() {
        return reportDocName;
    }

    public void setReportDocName(String reportDocName) {
        this.reportDocName = reportDocName;
    }

    public String getReportDate() {
        return reportDate;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    /**
     * Returned as text, so test it with a string compare such as "0".equals(...); numeric parsing
     * would throw on null or non-digit values.
     */
    public String getIsReportImg() {
        return isReportImg;
    }

    public void setIsReportImg(String isReportImg) {
        this.isReportImg = isReportImg;
    }
}
