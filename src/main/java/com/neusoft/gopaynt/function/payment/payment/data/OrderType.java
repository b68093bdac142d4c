package com.neusoft.gopaynt.function.payment.payment.data;

/**
 * Enum constant names are lower camel case. Enum serialization and Enum.valueOf use these exact
 * names, so renaming one breaks any stored or transmitted value.
 */
public enum OrderType {
    register,   //预约挂号
    recipe,   //处方缴费
    medicineScan,  //扫码取药
    inPrePay,   //住院预交
    businessInsurance//商保
}
