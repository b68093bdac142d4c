package com.neusoft.si.base.core.helper;

/**
 * 应用路径与版本信息, 与 commpay.base 的 AppSystem 同一份
 */
public class AppSystem extends com.neusoft.commpay.base.core.helper.AppSystem {
}
