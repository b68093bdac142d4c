/*
 * Produces hex strings for an MD5 digest and a CRC32 checksum of a string.
 */
package com.neusoft.si.base.core.utils;

import java.security.MessageDigest;
import java.util.zip.CRC32;

/**
 * 散列工具
 */
public class HashUtil {

    /**
     * 32位小写十六进制 MD5 (UTF-8)
     */
    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask makes each byte print as two unsigned digits, e.g. byte -1 becomes "ff"
                // and 10 becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * CRC32 的十六进制串
     */
    public static String crc32(String str) {
        CRC32 crc32 = new CRC32();
        // Uses the platform default charset, unlike md5.
        crc32.update(str.getBytes());
        // There is no zero padding, e.g. a checksum of 0x0abc yields "abc" rather than "00000abc".
        return Long.toHexString(crc32.getValue());
    }
}
