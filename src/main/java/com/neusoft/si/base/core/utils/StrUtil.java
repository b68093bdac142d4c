package com.neusoft.si.base.core.utils;

/**
 * 字符串工具
 */
public class StrUtil {

    /**
     * null、空串或只含空白字符时为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
