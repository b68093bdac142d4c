/*
 * Holds one shared Jackson ObjectMapper, configured once in a static block, and wraps it in encode
 * and four decode overloads taking either a JSON string or a JsonNode and a target Class or
 * TypeReference. Each wrapper catches every exception from the mapper, logs its message and
 * returns a fallback: an empty string from encode, null from decode. Because om is a public,
 * mutable static field, any configuration change made elsewhere applies to every caller of these
 * methods.
 */
package com.neusoft.si.j2clib.base.util;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.text.SimpleDateFormat;

/**
 * json静态
 * 
 */
public class JsonUtil {
    /**
     * ObjectMapper
     */
    public static ObjectMapper om = new ObjectMapper();
    
    /**
     * JsonUtil
     * 静态初始化
     */
    static {
        // If one setting throws, the settings after it are skipped and the mapper keeps whatever
        // was applied so far.
        try {
            // 不序列化空值
            om.setSerializationInclusion(JsonInclude.Include.NON_NULL);
            // 序列化Map中的空值
            om.enable(SerializationFeature.WRITE_NULL_MAP_VALUES);
            // 格式化输出
            om.enable(SerializationFeature.INDENT_OUTPUT);
            // 禁用遇到未知属性抛出异常
            om.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            // 日期不序列化为时间戳
            om.configure(
                    SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
            // This pattern is used both to write Date values as text and to parse date strings on
            // input.
            SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
            om.setDateFormat(formatter);
            // 未知枚举反序列化为null
            om.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
        } catch (Exception ex) {
            // The failure is only logged; class loading continues with the partially configured
            // mapper.
            Log.e("JsonUtil",ex.getMessage());
        }
    }

    /**
     * 编码
     * 
     * @param val
     *            val
     * @return String
     * @throws Exception
     *             Exception
     */
    public static String encode(Object val) throws Exception {
        String jsonStr = "";
        try {
            // Null fields are left out because of the inclusion rule set in the static block.
            jsonStr = om.writeValueAsString(val);
        } catch (Exception ex) {
            Log.e("JsonUtil",ex.getMessage());
        }
        // Empty string when serialization failed, so it cannot be told apart from a caught error
        // by type alone.
        return jsonStr;
    }

    /**
     * 解码
     * 
     * @param jsonStr
     *            jsonStr
     * @param cls
     *            cls
     * @return <T> T
     * @throws Exception
     *             Exception
     */
    @SuppressWarnings("unchecked")
    public static <T> T decode(String jsonStr, Class<T> cls) throws Exception {
        Object obj = null;
        try {
            // Unknown JSON properties are ignored by the mapper settings; malformed or null input
            // is caught and gives null.
            obj = om.readValue(jsonStr, cls);
        } catch (Exception ex) {
            Log.e("JsonUtil",ex.getMessage());
        }
        // The cast is unchecked; a failed read passes null through it.
        return (T) obj;
    }

    /**
     * 解码
     * 
     * @param jsonStr
     *            jsonStr
     * @param type
     *            type
     * @return <T> T
     * @throws Exception
     *             Exception
     */
    @SuppressWarnings("unchecked")
    public static <T> T decode(String jsonStr, TypeReference<T> type) throws Exception {
        Object obj = null;
        try {
            // TypeReference keeps generic arguments, e.g. new TypeReference<List<Foo>>(){} yields
            // a List of Foo instead of a List of maps.
            obj = om.readValue(jsonStr, type);
        } catch (Exception ex) {
            Log.e("JsonUtil",ex.getMessage());
        }
        return (T) obj;
    }

    /**
     * 解码
     * 
     * @param root
     *            root
     * @param cls
     *            cls
     * @return <T> T
     * @throws Exception
     *             Exception
     */
    @SuppressWarnings("unchecked")
    public static <T> T decode(JsonNode root, Class<T> cls) throws Exception {
        Object obj = null;
        try {
            // traverse turns the tree into a token stream so the same readValue path as for
            // strings is used; a null root throws here and gives null.
            obj = om.readValue(root.traverse(), cls);
        } catch (Exception ex) {
            Log.e("JsonUtil",ex.getMessage());
        }
        return (T) obj;
    }

    /**
     * 解码
     * 
     * @param root
     *            root
     * @param type
     *            type
     * @return <T> T
     * @throws Exception
     *             Exception
     */
    @SuppressWarnings("unchecked")
    public static <T> T decode(JsonNode root, TypeReference<T> type) throws Exception {
        Object obj = null;
        try {
            // Same tree-to-stream path as above, with generic types kept through the
            // TypeReference.
            obj = om.readValue(root.traverse(), type);
        } catch (Exception ex) {
            Log.e("JsonUtil",ex.getMessage());
        }
        return (T) obj;
    }
}
