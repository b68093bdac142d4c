package com.neusoft.gopaynt.function.hospitallist.data;

/**
 * 医院列表排序方式, 作为路径参数 {order} 传给服务端: 默认, 挂号, 检验检查, 等级, 处方缴费
 */
public enum HosOrderType {
    /**
     * Each constant is sent as the {order} path parameter. Renaming one changes the request URL.
     */
    hosdefault, register, report, grade, recipe
}
