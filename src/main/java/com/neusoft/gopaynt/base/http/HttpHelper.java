/*
 * Stores and reads the base address of each service the app calls, in a private SharedPreferences
 * file named by KEY. Each public load/save pair hands its field-name constant to loadUrl or
 * saveUrl, which key the entry by the CRC32 of that name, so both sides must pass the same
 * constant. Saves strip one trailing slash. Loads fall back to a built-in default when nothing
 * non-blank is stored. With ENCRYPTURL set, values would pass through DES keyed by KEY.
 */
package com.neusoft.gopaynt.base.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.neusoft.gopaynt.base.utils.Crc32Util;
import com.neusoft.gopaynt.base.utils.DesUtil;
import com.neusoft.gopaynt.base.utils.LogUtil;

import java.io.IOException;

/**
 * Http帮助类
 * 统一管理各种不同的http地址
 *
 */
public class HttpHelper {
	/**
	 * Serves both as the preferences file name and as the DES key.
	 */
	private static final String KEY = "HTTP";
	private static final String RAW_HTTP = "basehttpurl";
	private static final String RAW_STORE_HTTP = "storehttpurl";
	private static final String RAW_PASSPORT_HTTP = "passporthttpurl";
	private static final String RAW_SMS_HTTP = "smshttpurl";
	private static final String RAW_IMAGE_HTTP = "imagehttpurl";
	private static final String RAW_AD_HTTP = "adhttpurl";
	private static final String RAW_CMCL_HTTP = "cmclhttpurl";
	/**
	 * While false, values are written and read as plain text; turning it on changes how every
	 * existing entry is read, so entries saved before the change would be handed to decrypt as
	 * they are.
	 */
	private static final boolean ENCRYPTURL = false;

	public static String loadBaseHttpUrl(Context context) {
		return loadUrl(context, KEY, RAW_HTTP);
	}

	public static boolean saveBaseHttpUrl(Context context, String url) {
		// Only one trailing slash is removed, e.g. "a/b/" becomes "a/b" but "a/b//" becomes
		// "a/b/"; url must be non-null, since this check runs outside saveUrl's try.
		if (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		return saveUrl(context, url, KEY, RAW_HTTP);
	}

	public static String loadStoreHttpUrl(Context context) {
		return loadUrl(context, KEY, RAW_STORE_HTTP);
	}

	public static boolean saveStoreHttpUrl(Context context, String url) {
		if (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		return saveUrl(context, url, KEY, RAW_STORE_HTTP);
	}

	public static String loadPassportHttpUrl(Context context) {
		return loadUrl(context, KEY, RAW_PASSPORT_HTTP);
	}

	public static boolean savePassportHttpUrl(Context context, String url) {
		if (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		return saveUrl(context, url, KEY, RAW_PASSPORT_HTTP);
	}

	public static String loadSmsHttpUrl(Context context) {
		return loadUrl(context, KEY, RAW_SMS_HTTP);
	}

	public static boolean saveSmsHttpUrl(Context context, String url) {
		if (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		return saveUrl(context, url, KEY, RAW_SMS_HTTP);
	}

	/**
	 * The id is appended with no separator, so the stored base must already end where the id
	 * belongs, as the default for this field does.
	 */
	public static String loadImageHttpUrlString(Context context, String id) {
		return loadUrl(context, KEY, RAW_IMAGE_HTTP) + id;
	}

	public static String loadImageHttpUrl(Context context) {
		return loadUrl(context, KEY, RAW_IMAGE_HTTP);
	}

	public static boolean saveImageHttpUrl(Context context, String url) {
		if (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		return saveUrl(context, url, KEY, RAW_IMAGE_HTTP);
	}

	public static String loadCmclHttpUrl(Context context) {
		return loadUrl(context, KEY, RAW_CMCL_HTTP);
	}

	public static boolean saveCmclHttpUrl(Context context, String url) {
		if (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		return saveUrl(context, url, KEY, RAW_CMCL_HTTP);
	}

	private static String loadUrl(Context context, String key, String url) {
		String url_string = null;
		try {
			SharedPreferences p = getPreferences(context);
			// The entry is stored under the CRC32 of the field name, not the name itself; a
			// missing entry reads as an empty string.
			url_string = p.getString(Crc32Util.Crc32(url), "");
			if (ENCRYPTURL) {
				url_string = DesUtil.decrypt(url_string, key);
			}

			// Blank or whitespace-only values fall back to a per-field default; a field with no
			// case keeps the blank value.
			if (url_string == null || url_string.trim().length() <= 0) {
				// 未保存时使用默认地址
				switch (url) {
				case RAW_HTTP:
					url_string = "https://www.health-portal.example/t-core";
					break;
				case RAW_STORE_HTTP:
					url_string = "http://www.health-portal.example/mshop";
					break;
				case RAW_PASSPORT_HTTP:
					url_string = "https://www.pay-gateway.example:8091";
					break;
				case RAW_SMS_HTTP:
					url_string = "https://www.pay-gateway.example:8092";
					break;
				case RAW_IMAGE_HTTP:
					url_string = "http://www.health-portal.example/resource/r/image.action?id=";
					break;
				case RAW_AD_HTTP:
					url_string = "http://203.0.113.10:8100/t-core/ad";
					break;
				case RAW_CMCL_HTTP:
					url_string = "https://www.health-portal.example/static";
					break;
				default:
					break;
				}

			}
		} catch (IOException e) {
			// On an exception, whatever was read so far is returned, which stays null if the
			// failure came before the read.
			LogUtil.e("HttpHelper", e.getMessage());
		} catch (Exception e) {
			LogUtil.e("HttpHelper", e.getMessage());
		}

		return url_string;
	}

	private static boolean saveUrl(Context context, String url, String key,
			String raw_id) {

		try {
			String real_url = url;
			if (ENCRYPTURL) {
				real_url = DesUtil.encrypt(url, key);
			}
			SharedPreferences p = getPreferences(context);
			// commit() writes synchronously and returns whether it succeeded; any exception is
			// logged and turned into false.
			return p.edit().putString(Crc32Util.Crc32(raw_id), real_url)
					.commit();

		} catch (IOException e) {
			LogUtil.e("HttpHelper", e.getMessage());
		} catch (Exception e) {
			LogUtil.e("HttpHelper", e.getMessage());
		}

		return false;
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
	}
	
	// 加密
	public static void main(String[] args) {
		String context = null;
		try {
			context = DesUtil.encrypt("", KEY);
			System.out.println(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
