package com.neusoft.si.liveness.face.util;

import android.os.Environment;

public class Constant {

	// 缓存活体验证信息 的 目录名
	public static String cacheText = "livenessdetection_text";
	// 缓存活体验证图片 的 目录名
	public static String cacheImage = "livenessdetection_image";
	// 缓存身份证照片 的 目录名
	public static String cacheCampareImage = "livenessdetection_campareimage";

	/**
	 * Computed once when the class loads, as the external storage root with "/faceapp" appended.
	 */
	public static String dirName = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/faceapp";

}
