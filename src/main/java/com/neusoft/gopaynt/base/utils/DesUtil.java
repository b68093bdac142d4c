/*
 * Delegates encrypt and decrypt unchanged to com.neusoft.si.base.core.utils.DesUtil and passes its
 * exceptions through.
 */
package com.neusoft.gopaynt.base.utils;

/**
 * DES 加解密（与 com.neusoft.si.base.core.utils.DesUtil 相同的算法）
 */
public class DesUtil {

    public static String encrypt(String data, String key) throws Exception {
        return com.neusoft.si.base.core.utils.DesUtil.encrypt(data, key);
    }

    public static String decrypt(String data, String key) throws Exception {
        return com.neusoft.si.base.core.utils.DesUtil.decrypt(data, key);
    }
}
