package com.neusoft.commpay.base.core.utils;

/**
 * 日志工具, 与 si.base 的 LogUtil 同一份
 */
public class LogUtil extends com.neusoft.si.base.core.utils.LogUtil {
}
