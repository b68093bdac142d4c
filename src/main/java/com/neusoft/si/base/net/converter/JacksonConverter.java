/*
 * Converts Retrofit 1 bodies to and from JSON with the shared compact Jackson mapper. Reads and
 * writes use the same mapper.
 */
package com.neusoft.si.base.net.converter;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.neusoft.si.base.core.utils.JsonUtil;

import java.io.InputStream;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Retrofit 1 的 Jackson 转换器 (使用 JsonUtil 的 ObjectMapper)
 */
public class JacksonConverter implements Converter {

    private static final String MIME_TYPE = "application/json; charset=UTF-8";

    private final ObjectMapper objectMapper;

    public JacksonConverter() {
        // Reuses JsonUtil.om, so any change to that mapper's settings also changes how requests
        // and responses are handled here.
        this.objectMapper = JsonUtil.om;
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        // The try-with-resources closes the response stream even when parsing fails.
        try (InputStream in = body.in()) {
            // Builds the full generic type, so a target like JInfo<List<SeenNoDto>> keeps its
            // element type.
            JavaType javaType = objectMapper.getTypeFactory().constructType(type);
            return objectMapper.readValue(in, javaType);
        } catch (Exception e) {
            // Wrapping parse errors in ConversionException makes Retrofit report them as a
            // conversion error.
            throw new ConversionException(e);
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        try {
            return new TypedByteArray(MIME_TYPE, objectMapper.writeValueAsBytes(object));
        } catch (Exception e) {
            // Serialization failures surface as an unchecked exception, since toBody declares
            // none.
            throw new IllegalArgumentException(e);
        }
    }
}
