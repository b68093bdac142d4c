/*
 * Uses one RSA public key, loaded lazily from a classpath text resource, for two jobs: encrypting
 * a string to Base64 ciphertext and verifying a Base64 signature over an id and content.
 * getPublicKey reads, strips, decodes and parses the key once, then caches it in a static field
 * under the class lock. Both operations catch every exception, log it and return null or false.
 * isPasswordSafe is a separate check on length and character classes.
 */
package com.neusoft.gopaynt.base.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * 密码工具：用服务端公钥（classpath 资源 rsa_public_key.txt，Base64 的 X.509 编码）加密密码与验签
 */
public class PasswordUtil {

    private static final String KEY_RESOURCE = "/com/neusoft/gopaynt/base/utils/rsa_public_key.txt";

    private static PublicKey publicKey;

    /**
     * Synchronized, so concurrent first calls parse the key only once. A failure leaves the cache
     * empty, so the next call tries again.
     */
    private static synchronized PublicKey getPublicKey() throws Exception {
        if (publicKey == null) {
            InputStream in = PasswordUtil.class.getResourceAsStream(KEY_RESOURCE);
            if (in == null) {
                throw new IllegalStateException("missing " + KEY_RESOURCE);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            // Line breaks and other whitespace are removed before decoding, because the basic
            // Base64 decoder rejects them.
            String key = new String(out.toByteArray(), StandardCharsets.US_ASCII).replaceAll("\\s", "");
            publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key)));
        }
        return publicKey;
    }

    /**
     * RSA/ECB/PKCS1Padding 加密，返回 Base64；失败返回 null
     */
    public static String encryptByRSA(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey());
            // The plaintext is UTF-8 encoded. With PKCS#1 padding it must fit in the key size
            // minus 11 bytes; otherwise doFinal throws and null is returned.
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            LogUtil.e(PasswordUtil.class, "encryptByRSA: " + e.getMessage());
            return null;
        }
    }

    /**
     * 验签：sign 是服务端对 id + content（直接拼接，UTF-8）做 SHA1withRSA 的 Base64 签名
     */
    public static boolean checkSignByRSA(String id, String content, String sign) {
        // Empty id or content is still verified; for those two, only null is rejected up front.
        if (id == null || content == null || StrUtil.isEmpty(sign)) {
            return false;
        }
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(getPublicKey());
            signature.update((id + content).getBytes(StandardCharsets.UTF_8));
            // A malformed Base64 signature throws inside the try, so it is logged and counts as a
            // failed check.
            return signature.verify(Base64.getDecoder().decode(sign.replaceAll("\\s", "")));
        } catch (Exception e) {
            LogUtil.e(PasswordUtil.class, "checkSignByRSA: " + e.getMessage());
            return false;
        }
    }

    /**
     * 密码安全规则：6到20位，同时包含字母和数字
     */
    public static boolean isPasswordSafe(String password) {
        if (password == null || password.length() < 6 || password.length() > 20) {
            return false;
        }
        // Example: abc123 passes, abcdef fails for lack of a digit, and any 21-character mix fails
        // on length.
        return password.matches(".*[A-Za-z].*") && password.matches(".*[0-9].*");
    }
}
