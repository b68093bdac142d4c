/*
 * Holds one doctor's profile: name, title, photo URL, skills and introduction, plus the id and
 * name of both the hospital and the department, and whether bookable slots exist. Carrying the
 * names alongside the ids lets a row show hospital and department without further lookups.
 */
package com.neusoft.gopaynt.function.doctor.data;

import java.io.Serializable;

/**
 * 医生信息
 */
public class HisDoctorEntity implements Serializable {

    private static final long serialVersionUID = -3079405417762937615L;

    /**
     * A boxed Long, so it can be null when the record has no id.
     */
    private Long id;
    private String name;
    /**
     * Free text here, unlike the HisDoctorTitle enum that DoctorFilterData uses for filtering.
     */
    private String title;// 职称
    private String imgUrl;// 头像地址
    private String skills;// 擅长
    private String introduction;// 简介
    private Long hosId;
    private String hosName;
    private Long deptId;
    private String deptName;
    /**
     * A primitive, so it reads false when never set.
     */
    private boolean appoint;// 是否有可预约号源

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSkills() {
        return skills;
    }

    public void setSkills(String skills) {
        this.skills = skills;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public Long getHosId() {
        return hosId;
    }

    public void setHosId(Long hosId) {
        this.hosId = hosId;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public Long getDeptId() {
        return deptId;
    }

    public void setDeptId(Long deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public boolean isAppoint() {
        return appoint;
    }

    public void setAppoint(boolean appoint) {
        this.appoint = appoint;
    }
}
