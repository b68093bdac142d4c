package com.neusoft.si.base.core.helper;

/**
 * 应用程序全局性数据 (共享参数), 与 commpay.base 的 AppGlobalHelper 同一份
 */
public class AppGlobalHelper extends com.neusoft.commpay.base.core.helper.AppGlobalHelper {
}
