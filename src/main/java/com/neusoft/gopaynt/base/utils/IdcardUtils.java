/*
 * Checks and reads 18-character resident ID numbers. Characters 7 to 14 are read as the birth date
 * in yyyyMMdd, character 17 as the gender digit and the last character as the check character.
 * Only validateCard runs the full check; the getters need only length 18 and do not verify the
 * number.
 */
package com.neusoft.gopaynt.base.utils;

import java.util.Calendar;

/**
 * 18位居民身份证号工具
 */
public class IdcardUtils {

    private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 校验18位身份证号（格式、出生日期、校验位）
     */
    public static boolean validateCard(String idCard) {
        // Seventeen digits, followed by a digit or an X in either case.
        if (idCard == null || !idCard.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        if (DateUtil.getDateByFormat(idCard.substring(6, 14), "yyyyMMdd") == null) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHT[i];
        }
        // The weighted digit sum modulo 11 picks the expected check character. For example, a
        // remainder of 2 expects X, and a lower-case x also passes after toUpperCase.
        return Character.toUpperCase(idCard.charAt(17)) == CHECK[sum % 11];
    }

    /**
     * 出生日期 yyyyMMdd，号码无效时返回 null
     */
    public static String getBirthByIdCard(String idCard) {
        if (idCard == null || idCard.length() != 18) {
            return null;
        }
        return idCard.substring(6, 14);
    }

    /**
     * 周岁年龄，号码无效时返回 -1
     */
    public static int getAgeByIdCard(String idCard) {
        String birth = getBirthByIdCard(idCard);
        if (birth == null || !birth.matches("\\d{8}")) {
            return -1;
        }
        Calendar now = Calendar.getInstance();
        int year = Integer.parseInt(birth.substring(0, 4));
        int monthDay = Integer.parseInt(birth.substring(4, 8));
        int age = now.get(Calendar.YEAR) - year;
        // Compares month and day packed as MMDD. Born 0315 with today the 10th of March gives 310
        // < 315, so the birthday is still ahead and one year is subtracted.
        if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < monthDay) {
            age--;
        }
        return age;
    }

    /**
     * 性别：M 男、F 女、N 无法判断
     */
    public static String getGenderByIdCard(String idCard) {
        if (idCard == null || idCard.length() != 18 || !Character.isDigit(idCard.charAt(16))) {
            return "N";
        }
        // The 17th character decides: an odd digit gives M and an even digit gives F.
        return (idCard.charAt(16) - '0') % 2 == 1 ? "M" : "F";
    }
}
