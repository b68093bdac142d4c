/*
 * Holds the hospital list filter: area, category, grade and name. Every field is a reference type,
 * so each starts null. Category and grade use the HosCategory and HosGradeAppType enums, so only
 * their listed constants can be chosen.
 */
package com.neusoft.gopaynt.function.hospitallist.data;

import java.io.Serializable;

/**
 * 医院列表筛选条件, 作为请求体发送; 为null的条件不参与筛选
 */
public class HosFilterData implements Serializable {

    private static final long serialVersionUID = 3146032860458411027L;

    /**
     * Boxed Long, so an unset area stays distinct from an area id of 0.
     */
    private Long areaId;// 区域id
    private HosCategory hosCategory;// 医院类别
    private HosGradeAppType hosGrade;// 医院等级
    private String name;// 医院名称

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public HosCategory getHosCategory() {
        return hosCategory;
    }

    public void setHosCategory(HosCategory hosCategory) {
        this.hosCategory = hosCategory;
    }

    public HosGradeAppType getHosGrade() {
        return hosGrade;
    }

    public void setHosGrade(HosGradeAppType hosGrade) {
        this.hosGrade = hosGrade;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
