/*
 * Turns a string into a 32-character lowercase hexadecimal MD5 digest of its UTF-8 bytes, falling
 * back to a hash-code string on error.
 */
package com.neusoft.si.j2clib.base.util;

import java.security.MessageDigest;

/**
 * 字符串的 MD5 摘要
 */
public class MD5StringUtil {

    /**
     * 32 位小写十六进制 MD5 (UTF-8); 出错时返回原串的 hashCode 十六进制
     */
    public static String md5StringFor(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each signed byte gives two hex digits; the masks drop sign extension, so 0xAB
                // yields "a" then "b".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(String.valueOf(str).hashCode());
        }
    }
}
