/*
 * Computes the CRC32 of a string's default-charset bytes as uppercase hex without leading zeros,
 * e.g. 0x0000ABCD gives ABCD, or an empty string on error.
 */
package com.neusoft.gopaynt.base.utils;

import java.util.Locale;
import java.util.zip.CRC32;

public class Crc32Util {
	public static String Crc32(String filename){
		String ret = "";
		try {
			CRC32 value = new CRC32();
			value.update(filename.getBytes());
			ret = Long.toHexString(value.getValue()).toUpperCase( Locale.getDefault());
		} catch (Exception e) {
			// 出错时记录日志并返回空字符串
			LogUtil.d("Crc32Util",e.getMessage());
		}
		return ret;
	}
}
