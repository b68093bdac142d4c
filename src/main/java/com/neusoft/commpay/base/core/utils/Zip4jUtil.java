package com.neusoft.commpay.base.core.utils;

/**
 * 打包工具, 与 si.base 的 Zip4jUtil 同一份
 */
public class Zip4jUtil extends com.neusoft.si.base.core.utils.Zip4jUtil {
}
