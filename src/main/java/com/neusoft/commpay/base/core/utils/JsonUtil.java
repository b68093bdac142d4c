package com.neusoft.commpay.base.core.utils;

/**
 * json静态工具, 与 si.base 的 JsonUtil 同一份
 */
public class JsonUtil extends com.neusoft.si.base.core.utils.JsonUtil {
}
