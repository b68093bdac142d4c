/*
 * Keeps the user's chosen hospital in Android shared preferences as a JSON string, under a key
 * made of a fixed prefix plus the logged-in user's id, so each user has their own entry. Saving,
 * reading, checking and clearing each rebuild that key from the current user id.
 */
package com.neusoft.gopaynt.hospital.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.neusoft.gopaynt.base.utils.JsonUtil;
import com.neusoft.gopaynt.core.helper.AppGlobalHelper;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;

import java.io.IOException;

public class HospitalUtils {
  private static final String PREF_SELECTED_HOSPITAL = "pref_selected_hospital_";

  /**
   * 保存医院
   */
  public static void saveHospital(Context c, HisHospitalEntity h) {
    if (h == null)
      return;
    // Encoding or storage errors are only printed; the caller gets no signal that the save failed.
    try {
      AppGlobalHelper.setSharePref(c, PREF_SELECTED_HOSPITAL + LoginModel.getUserId(),
          JsonUtil.encode(h));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 获取缓存医院
   */
  public static HisHospitalEntity getHospital(Context c) {
    HisHospitalEntity h = null;
    try {
      String hs = AppGlobalHelper.getSharePrefStr(c,
          PREF_SELECTED_HOSPITAL + LoginModel.getUserId());
      // A missing key returns null, and decode failures are caught below, so they also return
      // null.
      if (hs == null)
        return h;
      h = JsonUtil.decode(hs, HisHospitalEntity.class);
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return h;
  }

  /**
   * 判断是否已选择医院
   */
  public static boolean hasSelectedHospital(Context c) {
    String h = AppGlobalHelper.getSharePrefStr(c,
        PREF_SELECTED_HOSPITAL + LoginModel.getUserId());
    // Only the key's presence is tested, so a stored string that fails to decode still counts as
    // selected.
    return h != null;
  }

  /**
   * 清除缓存
   */
  public static void clearHospitalCache(Context c) {
    SharedPreferences sp = c.getSharedPreferences("com.neusoft.si.base.gloabl", 0);
    // commit() writes the removal synchronously before returning.
    sp.edit().remove(PREF_SELECTED_HOSPITAL + LoginModel.getUserId()).commit();
  }
}
