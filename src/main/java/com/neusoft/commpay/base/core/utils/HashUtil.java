package com.neusoft.commpay.base.core.utils;

/**
 * 散列工具, 与 si.base 的 HashUtil 同一份
 */
public class HashUtil extends com.neusoft.si.base.core.utils.HashUtil {
}
