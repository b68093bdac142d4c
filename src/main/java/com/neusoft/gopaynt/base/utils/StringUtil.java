/*
 * Masks identity numbers and names for display by swapping characters for asterisks while keeping
 * the original length.
 */
package com.neusoft.gopaynt.base.utils;

/**
 * 敏感信息遮盖
 */
public class StringUtil {

    /**
     * 证件号只显示前3位和后4位，如 320************1234
     */
    public static String getMaskedIdNo(String idNo) {
        if (idNo == null || idNo.length() < 8) {
            return idNo;
        }
        StringBuilder sb = new StringBuilder(idNo.substring(0, 3));
        // Stars fill indices 3 up to length minus 4, so an 18-character number shows 3 characters,
        // 11 stars and 4 characters; the length check of at least 8 leaves at least one star.
        for (int i = 3; i < idNo.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(idNo.substring(idNo.length() - 4)).toString();
    }

    /**
     * 姓名只显示最后一个字，如 **明
     */
    public static String getMaskedName(String name) {
        if (name == null || name.length() < 2) {
            return name;
        }
        StringBuilder sb = new StringBuilder();
        // One star for every character but the last, so a three-character name gives two stars
        // plus its last character.
        for (int i = 0; i < name.length() - 1; i++) {
            sb.append('*');
        }
        return sb.append(name.charAt(name.length() - 1)).toString();
    }
}
