/*
 * Describes one hospital for list display: id, name, address, phone, grade short name, category
 * name, whether registration and report lookup are open, and a row type. A header row in the
 * recent list uses this same class and is told apart only by displayType.
 */
package com.neusoft.gopaynt.function.hospitallist.data;

import java.io.Serializable;

/**
 * 医院信息
 */
public class HisHospitalEntity implements Serializable {

    private static final long serialVersionUID = -4660519658913722187L;

    /**
     * Boxed Long, so it may be null; unboxing a null id throws NullPointerException.
     */
    private Long id;// 医院id
    private String name;// 医院名称
    private String address;// 地址
    private String phone;// 电话
    private String hosGradeShortName;// 等级简称, 如"三甲"
    /**
     * The category is kept as display text here, while HosFilterData filters with the HosCategory
     * enum.
     */
    private String hosCategory;// 类别名称
    private boolean regOpened;// 是否开通挂号
    private boolean reportOpened;// 是否开通报告查询
    /**
     * Defaults to 0, which falls into the last case, so a value that was never set is treated as a
     * hospital in the full list.
     */
    private int displayType;// 最近列表行类型: 1 最近标题, 2 最近医院, 3 全部标题, 其他 全部医院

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHosGradeShortName() {
        return hosGradeShortName;
    }

    public void setHosGradeShortName(String hosGradeShortName) {
        this.hosGradeShortName = hosGradeShortName;
    }

    public String getHosCategory() {
        return hosCategory;
    }

    public void setHosCategory(String hosCategory) {
        this.hosCategory = hosCategory;
    }

    public boolean isRegOpened() {
        return regOpened;
    }

    public void setRegOpened(boolean regOpened) {
        this.regOpened = regOpened;
    }

    public boolean isReportOpened() {
        return reportOpened;
    }

    public void setReportOpened(boolean reportOpened) {
        this.reportOpened = reportOpened;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }
}
