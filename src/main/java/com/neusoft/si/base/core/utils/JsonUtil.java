package com.neusoft.si.base.core.utils;

/**
 * json静态工具, 与 j2clib 的 JsonUtil 同一份 (同一 ObjectMapper 配置)
 */
public class JsonUtil extends com.neusoft.si.j2clib.base.util.JsonUtil {
}
