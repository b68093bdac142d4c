/*
 * Saves the chosen area's code and name to shared preferences under fixed keys, and reads each
 * back separately. The two getters return whatever saveCity last stored for that key.
 */
package com.neusoft.gopaynt.city.utils;

import android.content.Context;

import com.neusoft.gopaynt.city.data.AreaEntity;
import com.neusoft.gopaynt.core.helper.AppGlobalHelper;

public class CityUtils {

	public static void saveCity(Context context, AreaEntity entity) {
		AppGlobalHelper.setSharePref(context, "edrugstore_region_id",
				entity.getCode());
		AppGlobalHelper.setSharePref(context, "edrugstore_region_name",
				entity.getName());

	}

	public static String getCityName(Context context) {
		return AppGlobalHelper.getSharePrefStr(context, "edrugstore_region_name");
	}
	
	public static String getCityId(Context context) {
		return AppGlobalHelper.getSharePrefStr(context, "edrugstore_region_id");
	}
}
