/*
 * Null-or-empty checks; a string of spaces counts as non-empty.
 */
package com.neusoft.si.base.core.utils;

/**
 * 字符串工具
 */
public class StrUtil {

    /**
     * null 或空串时为空 (空白字符不算空)
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
