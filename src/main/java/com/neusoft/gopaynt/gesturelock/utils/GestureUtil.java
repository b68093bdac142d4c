/*
 * Keeps two gesture-lock values in shared preferences under the application context. One is a
 * history of phone numbers stored as a single string, with each number followed by a comma. The
 * other is the last gesture-use time, stored as a decimal string. The add, remove and contains
 * helpers all read that whole string and match on "number,".
 */
package com.neusoft.gopaynt.gesturelock.utils;

import com.neusoft.gopaynt.core.helper.AppGlobalHelper;
import com.neusoft.gopaynt.init.BaseApplication;

/**
 * 手势密码工具SharePreference
 */
public class GestureUtil {
    
    /**
     * Holds entries as "number,", newest first; for example, adding b to "a," gives "b,a,".
     */
    private static final String PREF_GESTURE_HISTORY = "gesture_history";

    private static final String PREF_GESTURE_TIME = "gesture_time";
    
    /**
     * 添加TelNumber到历史记录
     */
    public static void addToHistory(String telNumber) {
        String gestureHistory = AppGlobalHelper.getSharePrefStr(BaseApplication.getAppContext(), PREF_GESTURE_HISTORY);
        if (gestureHistory == null) {
            gestureHistory = "";
        }
        // Skips the write when "number," is already present, so repeated adds store a number only
        // once.
        if (!gestureHistory.contains(telNumber + ",")) {
            StringBuilder builder = new StringBuilder(gestureHistory);
            // Inserting at index 0 puts the most recent number at the front of the list.
            builder.insert(0, telNumber + ",");
            AppGlobalHelper.setSharePref(BaseApplication.getAppContext(), PREF_GESTURE_HISTORY, builder.toString());
        }
    }
    
    /**
     * 从历史记录删除TelNumber
     */
    public static void removeFromHistory(String telNumber) {
        String gestureHistory = AppGlobalHelper.getSharePrefStr(BaseApplication.getAppContext(), PREF_GESTURE_HISTORY);
        if(gestureHistory == null) {
            return;
        }
        if (gestureHistory.contains(telNumber + ",")) {
            // String.replace drops every occurrence of "number,", leaving the other entries in
            // their order.
            String newGestureHistory = gestureHistory.replace(telNumber + ",", "");
            AppGlobalHelper.setSharePref(BaseApplication.getAppContext(), PREF_GESTURE_HISTORY, newGestureHistory);
        }
    }
    
    /**
     * 判断该telNumber是否存在历史记录中
     */
    public static boolean containsInHistory(String telNumber) {
        String gestureHistory = AppGlobalHelper.getSharePrefStr(BaseApplication.getAppContext(), PREF_GESTURE_HISTORY);
        if(gestureHistory == null) {
            return false;
        }
        if(gestureHistory.contains(telNumber + ",")) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 返回上次时间
     */
    public static long getGestureTime() {
        String gestureTimeStr = AppGlobalHelper.getSharePrefStr(BaseApplication.getAppContext(), PREF_GESTURE_TIME);
        // Treats a missing or empty value as 0; any other stored text must parse as a long or
        // parseLong throws.
        long gestureTime = Long.parseLong(gestureTimeStr == null || "".equals(gestureTimeStr) ? "0" : gestureTimeStr);
        return gestureTime;
    }
    
    /**
     * 设置最近一次手势密码使用的时间
     */
    public static void putGestureTime(long time) {
        // Saved as a decimal string so getGestureTime can parse it back with Long.parseLong.
        AppGlobalHelper.setSharePref(BaseApplication.getAppContext(), PREF_GESTURE_TIME, String.valueOf(time));
    }

}
