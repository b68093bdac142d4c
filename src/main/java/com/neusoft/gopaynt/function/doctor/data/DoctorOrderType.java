package com.neusoft.gopaynt.function.doctor.data;

/**
 * 医生列表排序方式, 作为路径参数 {order} 传给服务端: 默认, 医院等级, 职称
 */
public enum DoctorOrderType {
    /**
     * The constant names are sent as they are, so renaming one, including doctordefalut, changes
     * the request.
     */
    doctordefalut, hosgrade, title
}
