/*
 * String checks and formatting helpers: blank tests, two-decimal money text, mobile-number
 * masking, digit-only and fixed-length checks, and a display length where each character in a CJK
 * range counts double. The two patterns are compiled once and reused on every call.
 */
package com.neusoft.gopaynt.base.utils;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StrUtil {

    /**
     * Matches a single character from U+4E00 to U+9FA5; find tests containment, while matches on a
     * one-character string tests that one character.
     */
    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

    private static final Pattern NUMBER = Pattern.compile("[0-9]+");

    public static boolean isEmpty(CharSequence str) {
        // Text made only of whitespace also counts as empty.
        return str == null || str.toString().trim().length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * 金额保留两位小数（四舍五入），null 视为 0
     */
    public static String getBigDecimalString(BigDecimal value) {
        if (value == null) {
            value = BigDecimal.ZERO;
        }
        // HALF_UP rounds 2.345 to "2.35" and 2.344 to "2.34"; a null input gives "0.00".
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 价格显示：两位小数加“元”
     */
    public static String getBigDecimalStringPrice(BigDecimal value) {
        return getBigDecimalString(value) + "元";
    }

    /**
     * 手机号中间四位用*号遮盖，如 138****1234；不足7位的原样返回
     */
    public static String getMaskedMobileNo(String mobileNo) {
        if (mobileNo == null || mobileNo.length() < 7) {
            return mobileNo;
        }
        // Keeps the first three characters and everything from index 7, so "12345678901" becomes
        // "123****8901"; a 7-character input gives "123****" with nothing after.
        return mobileNo.substring(0, 3) + "****" + mobileNo.substring(7);
    }

    public static boolean isContainChinese(String str) {
        return str != null && CHINESE.matcher(str).find();
    }

    /**
     * 是否是指定长度的纯数字（如6位短信验证码）
     */
    public static boolean isExtraLenghNum(String str, int length) {
        return str != null && str.length() == length && NUMBER.matcher(str).matches();
    }

    /**
     * 是否是11位手机号
     */
    public static boolean isMobileNoLength(String mobileNo) {
        return mobileNo != null && mobileNo.length() == 11 && NUMBER.matcher(mobileNo).matches();
    }

    /**
     * 字符长度，中文字符按2计算
     */
    public static int strLength(String str) {
        if (str == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            // Each character is tested alone; letters, digits and punctuation outside the range
            // count 1, so "ab中" has length 4.
            length += CHINESE.matcher(String.valueOf(str.charAt(i))).matches() ? 2 : 1;
        }
        return length;
    }

    public static boolean isNumber(String str) {
        return str != null && NUMBER.matcher(str).matches();
    }
}
