/*
 * Holds one patient's waiting-room status at a hospital: the hospital, department and doctor, the
 * patient's own visit number, the number now being called, and how many people are ahead. The
 * fields have plain getters and setters with no checks or derived values. Instances are
 * Serializable so they can be passed between components.
 */
package com.neusoft.gopaynt.waiting.data;

import java.io.Serializable;

/**
 * 候诊信息: 就诊人的就诊序号与当前叫号
 */
public class SeenNoDto implements Serializable {

    /**
     * Fixed serial version, so serialized instances stay readable while the field layout is
     * unchanged.
     */
    private static final long serialVersionUID = -2960483385213474903L;

    private String hosId;
    private String hosName;
    private String deptName;
    private String doctName;
    private String seeNo;// 就诊序号
    private String currentNo;// 当前叫号
    /**
     * A primitive int, so it reads 0 when the server omits it rather than null.
     */
    private int waitNum;// 前面等候人数

    public String getHosId() {
        return hosId;
    }

    public void setHosId(String hosId) {
        this.hosId = hosId;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDoctName() {
        return doctName;
    }

    public void setDoctName(String doctName) {
        this.doctName = doctName;
    }

    public String getSeeNo() {
        return seeNo;
    }

    public void setSeeNo(String seeNo) {
        this.seeNo = seeNo;
    }

    public String getCurrentNo() {
        return currentNo;
    }

    public void setCurrentNo(String currentNo) {
        this.currentNo = currentNo;
    }

    public int getWaitNum() {
        return waitNum;
    }

    public void setWaitNum(int waitNum) {
        this.waitNum = waitNum;
    }
}
