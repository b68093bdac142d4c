/*
 * Uses a compact copy of the base library's mapper for encoding.
 */
package com.neusoft.si.base.core.utils;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * json静态工具, 配置同 j2clib 的 JsonUtil, 但输出紧凑 (不格式化)
 */
public class JsonUtil extends com.neusoft.si.j2clib.base.util.JsonUtil {

    /**
     * copy() keeps the base mapper's settings, and disabling indentation here leaves the base
     * mapper itself unchanged.
     */
    public static ObjectMapper om = com.neusoft.si.j2clib.base.util.JsonUtil.om.copy().disable(SerializationFeature.INDENT_OUTPUT);

    public static String encode(Object val) throws Exception {
        // On failure the error is logged and this initial value is returned, so the exception is
        // not passed to the caller.
        String jsonStr = "";
        try {
            jsonStr = om.writeValueAsString(val);
        } catch (Exception ex) {
            Log.e("JsonUtil", String.valueOf(ex.getMessage()));
        }
        return jsonStr;
    }
}
