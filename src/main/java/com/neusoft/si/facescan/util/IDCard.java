/*
 * Checks a 15- or 18-character ID number in this order: length, digits, birth date and, for 18
 * characters, the check code. It returns the first error text found, or an empty string when all
 * checks pass.
 */
package com.neusoft.si.facescan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证号码校验
 */
public class IDCard {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 校验 15 位或 18 位身份证号码 (格式、出生日期、18 位的校验码)
     *
     * @return 合法时为空串, 否则为错误提示
     */
    public static String SimpleIDCardVal(String idCard) {
        if (idCard == null || (idCard.length() != 15 && idCard.length() != 18)) {
            return "身份证号码长度应该为15位或18位。";
        }
        // For 18 characters, only the first 17 must be digits.
        String body = idCard.length() == 18 ? idCard.substring(0, 17) : idCard;
        if (!body.matches("\\d+")) {
            return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。";
        }
        // Fifteen-character numbers store a two-digit year, so the digits "491231" at positions 7
        // to 12 become "19491231".
        String birthday = idCard.length() == 18 ? idCard.substring(6, 14) : "19" + idCard.substring(6, 12);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects a date such as "19490230" instead of rolling it into March.
        format.setLenient(false);
        try {
            Date date = format.parse(birthday);
            if (date.after(new Date()) || Integer.parseInt(birthday.substring(0, 4)) < 1900) {
                return "身份证出生日期不在有效范围。";
            }
        } catch (ParseException | NumberFormatException e) {
            return "身份证出生日期无效。";
        }
        if (idCard.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (body.charAt(i) - '0') * WEIGHTS[i];
            }
            // Each of the 17 digits is multiplied by its weight, and the sum modulo 11 indexes
            // CHECK_CODES; a sum of 35 gives 2, which requires X or x.
            if (Character.toUpperCase(idCard.charAt(17)) != CHECK_CODES[sum % 11]) {
                return "身份证无效，不是合法的身份证号码。";
            }
        }
        return "";
    }
}
