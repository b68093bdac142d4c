package com.neusoft.si.base.core.utils;

import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密
 * @ClassName DesUtil
 */
public class DesUtil {
	
	private static final String DES = "DES";


    /**
     * Encrypt
     * 加密
     *
     * @param data
     * @param key
     * @return
     * @throws Exception
     */
    public static String encrypt(String data, String key) throws Exception {
    	// getBytes and new String both use the platform default charset, so encrypt and decrypt
    	// must run with the same one.
    	byte[] bt = encrypt(data.getBytes(), key.getBytes());
    	// Base64.DEFAULT inserts line breaks and a trailing newline; decrypt's Base64.decode
    	// accepts them.
    	byte[] result = Base64.encode(bt,Base64.DEFAULT);
    	return new String(result);
    }
    
	/**
	 * Decrypt
	 * 解密
	 * 
	 * @param data
	 * @param key
	 * @return
	 * @throws IOException 
	 * @throws Exception 
	 */
	public static String decrypt(String data, String key) throws IOException, Exception {
		// A null data returns null, but a null key still throws a NullPointerException.
		if (data == null)
			return null;
		try {
			byte[] buf = Base64.decode(data, Base64.DEFAULT);
			byte[] bt = decrypt(buf,key.getBytes());
			return new String(bt);
		} catch (Exception e) {
			LogUtil.e("DesUtil",e.getMessage());
			// The failure is already logged in the byte-level method, so one error is logged twice
			// before it is rethrown.
			throw e;
		}
	}

    /**
     * Encrypt
     * 加密
     *
     * @param src
     * @param key
     * @return
     * @throws Exception
     */
    private static byte[] encrypt(byte[] src, byte[] key) throws Exception {
        try {
            // 随机数源
            SecureRandom sr = new SecureRandom();
            // 从原始密钥数据创建DESKeySpec对象
            DESKeySpec dks = new DESKeySpec(key);
            // 创建一个密匙工厂
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
            // 生成密钥
            SecretKey securekey = keyFactory.generateSecret(dks);
            // 加密对象
            Cipher cipher = Cipher.getInstance(DES);
            //初始化加密
            cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
            return cipher.doFinal(src);
        } catch (Exception e) {
        	LogUtil.e("DesUtil",e.getMessage());
        	throw e;
        }
    }

    /**
     * Decrypt
     * 解密
     *
     * @param src
     * @param key
     * @return
     * @throws Exception
     */
    private static byte[] decrypt(byte[] src, byte[] key) throws Exception {
        try {
            // 随机数源
            SecureRandom sr = new SecureRandom();
            // 从原始密钥数据创建DESKeySpec对象
            DESKeySpec dks = new DESKeySpec(key);
            // 创建一个密匙工厂
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
            // 生成密钥
            SecretKey securekey = keyFactory.generateSecret(dks);
            // 解密对象
            Cipher cipher = Cipher.getInstance(DES);
            //初始化解密
            cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
            return cipher.doFinal(src);
        } catch (Exception e) {
        	LogUtil.e("DesUtil",e.getMessage());
        	throw e;
        }
    }
}
