package com.neusoft.commpay.base.net.converter;

/**
 * Retrofit 1 的 Jackson 转换器, 与 si.base 的 JacksonConverter 同一份
 */
public class JacksonConverter extends com.neusoft.si.base.net.converter.JacksonConverter {
}
