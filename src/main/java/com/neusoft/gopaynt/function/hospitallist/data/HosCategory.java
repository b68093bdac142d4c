package com.neusoft.gopaynt.function.hospitallist.data;

/**
 * 医院类别: 综合医院, 专科医院, 其他
 */
public enum HosCategory {
    /**
     * These constants travel inside HosFilterData in a request body. Renaming one changes what is
     * sent.
     */
    general, special, other
}
