/*
 * Stores, reads and removes the latest notice text in shared preferences under a key made of the
 * prefix plus the current user id from LoginModel, so each user keeps a separate notice.
 */
package com.neusoft.gopaynt.home.utils;

import android.app.Activity;
import android.content.Context;

import com.neusoft.gopaynt.core.helper.AppGlobalHelper;
import com.neusoft.gopaynt.function.account.LoginModel;

public class NoticeUtil {

    /**
     * The user id is appended on every call, so a change of user reads a different entry.
     */
    public static final String PREF_LAST_NOTICE = "pref_last_notice_";

    /**
     * 保存公告
     * @param context
     * @param notice
     */
    public static void saveLastNotice(Context context, String notice) {
        try {
            AppGlobalHelper.setSharePref(context, PREF_LAST_NOTICE + LoginModel.getUserId(), notice);
        }
        catch (Exception e) {
            // The exception is printed and swallowed, so callers get no sign that saving failed.
            e.printStackTrace();
        }

    }

    /**
     * 获取最后一次保存的公告信息
     * @param context
     * @return 如果没有则返回null
     */
    public static String getLastNotice(Context context) {
        String notice = null;
        try {
            notice = AppGlobalHelper.getSharePrefStr(context, PREF_LAST_NOTICE + LoginModel.getUserId());
            // An empty stored string counts as no entry, so callers only need to test for null.
            if (notice == null || notice.equals("")) {
                notice = null;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return notice;
    }

    public static void clearLastNotice(Context context) {
        // Removes the entry directly from this named preference file; commit writes synchronously.
        context.getSharedPreferences("com.neusoft.si.base.gloabl",
                Activity.MODE_PRIVATE).edit().remove(PREF_LAST_NOTICE + LoginModel.getUserId()).commit();
    }

}
