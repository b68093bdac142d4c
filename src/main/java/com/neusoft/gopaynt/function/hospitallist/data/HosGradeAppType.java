package com.neusoft.gopaynt.function.hospitallist.data;

/**
 * 医院等级筛选: 三甲, 三级, 二级, 其他
 */
public enum HosGradeAppType {
    /**
     * These constants travel inside HosFilterData in a request body. Renaming one changes what is
     * sent.
     */
    threeAGrade, threeGrade, twoGrade, othersGrade
}
