/*
 * Carries the filter choices for a doctor list: the visit date as a string, a doctor title and a
 * hospital grade.
 */
package com.neusoft.gopaynt.function.doctor.data;

import com.neusoft.gopaynt.function.hospitallist.data.HosGradeAppType;
import java.io.Serializable;

/**
 * 医生列表筛选条件, 作为请求体发送; 为null的条件不参与筛选
 */
public class DoctorFilterData implements Serializable {

    private static final long serialVersionUID = 4402297165823411094L;

    /**
     * Kept as text rather than a Date, so the caller formats the date itself before setting it.
     */
    private String seeDate;// 就诊日期 yyyy-MM-dd
    private HisDoctorTitle doctorTitle;// 职称
    private HosGradeAppType hosGrade;// 医院等级

    public String getSeeDate() {
        return seeDate;
    }

    public void setSeeDate(String seeDate) {
        this.seeDate = seeDate;
    }

    public HisDoctorTitle getDoctorTitle() {
        return doctorTitle;
    }

    public void setDoctorTitle(HisDoctorTitle doctorTitle) {
        this.doctorTitle = doctorTitle;
    }

    public HosGradeAppType getHosGrade() {
        return hosGrade;
    }

    public void setHosGrade(HosGradeAppType hosGrade) {
        this.hosGrade = hosGrade;
    }
}
