/*
 * Encrypts and decrypts strings with a fixed key and IV in CBC mode and carries the result as
 * unwrapped Base64. Any failure returns null instead of throwing.
 */
package com.neusoft.si.lib.lvrip.base.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地存储文件的 AES 加解密 (AES/CBC/PKCS5Padding, 密文为 Base64)
 */
public class AesUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static final byte[] KEY = "si.lvrip.storage".getBytes(StandardCharsets.UTF_8);

    private static final byte[] IV = "lvrip.base.aesiv".getBytes(StandardCharsets.UTF_8);

    /**
     * volatile makes the double-checked lazy creation below publish a fully built instance to
     * other threads.
     */
    private static volatile AesUtil aesUtil;

    private AesUtil() {
    }

    public static AesUtil getAesUtil() {
        if (aesUtil == null) {
            synchronized (AesUtil.class) {
                if (aesUtil == null) {
                    aesUtil = new AesUtil();
                }
            }
        }
        return aesUtil;
    }

    /**
     * A new Cipher is made for each call, so no cipher state is shared between threads or calls.
     */
    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }

    /**
     * 加密, 出错时返回 null
     */
    public String enCrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 on one line, and deCrypt must use the same flag to read it
            // back.
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解密, 出错时返回 null
     */
    public String deCrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            // Bad Base64, wrong padding or a tampered ciphertext all throw here and come back as
            // null.
            byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
