package com.neusoft.si.j2clib.base.util;

/**
 * 字符串工具, 与 si.base 的 StrUtil 同一份
 */
public class StrUtil extends com.neusoft.si.base.core.utils.StrUtil {
}
