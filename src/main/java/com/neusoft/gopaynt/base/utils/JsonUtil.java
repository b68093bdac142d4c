/*
 * Shares one Jackson ObjectMapper across all calls. The mapper ignores JSON fields that the target
 * class lacks instead of failing. The TypeReference overload handles generic targets such as
 * lists.
 */
package com.neusoft.gopaynt.base.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * JSON 编解码（Jackson，忽略未知字段）
 */
public class JsonUtil {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static String encode(Object object) throws IOException {
        return MAPPER.writeValueAsString(object);
    }

    /**
     * Malformed JSON reaches the caller as an IOException, not as null.
     */
    public static <T> T decode(String json, Class<T> cls) throws IOException {
        return MAPPER.readValue(json, cls);
    }

    public static <T> T decode(String json, TypeReference<T> typeReference) throws IOException {
        return MAPPER.readValue(json, typeReference);
    }
}
