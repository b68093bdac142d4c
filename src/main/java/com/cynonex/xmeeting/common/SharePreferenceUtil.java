/*
 * Reads and writes small user values, such as meeting number, email, name, login info and two
 * flags, in a private SharedPreferences file through static helpers. The typed getters and setters
 * all go through one default file, and a null context turns a read into the supplied default and a
 * write into a no-op. Writes are committed synchronously.
 */
package com.cynonex.xmeeting.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {

    /**
     * The stored key strings differ from the constant names; changing a string stops existing
     * saved values from being read back.
     */
    public static final String PREFERENCE_KEY_MEETING_NUM = "voip_id";
    public static final String PREFERENCE_KEY_USER_EMAIL = "voip_address";
    public static final String PREFERENCE_KEY_USER_NAME = "voip_name";
    public static final String PREFERENCE_KEY_IN_APPLACATION = "is_in_applaction";
    public static final String PREFERENCE_KEY_VISITOR_MUTE_SELF = "mute_self";
    public static final String PREFERENCE_KEY_LOGIN_INFO = "login_info";
    public static final String PREFERENCE_KEY_API_SERVER = "api_server";
    /**
     * getSettingsSharePreference opens this file, but every getter and setter in this class reads
     * and writes the default file instead.
     */
    private static final String SETTING_SHAREPREFERENCE = "com.xmeeting_preferences";
    private static final String DEFAULT_SHAREPREFERENCE = "default_sharepreference";

    public static SharedPreferences getSettingsSharePreference(Context context) {
        return context.getSharedPreferences(SETTING_SHAREPREFERENCE, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getDefaultSharePreference(Context context) {
        return context.getSharedPreferences(DEFAULT_SHAREPREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * With a null context the default is returned without touching storage.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        boolean value = defValue;
        if (context != null) {
            value = getDefaultSharePreference(context).getBoolean(key, defValue);
        }
        return value;
    }

    /**
     * A null context drops the write silently, and commit blocks the calling thread until the
     * value is written.
     */
    public static void setBoolean(Context context, String key, boolean value) {
        if (context != null) {
            SharedPreferences.Editor editor = getDefaultSharePreference(context).edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    public static String getString(Context context, String key, String defValue) {
        String value = defValue;
        if (context != null) {
            value = getDefaultSharePreference(context).getString(key, defValue);
        }
        return value;
    }

    public static void setString(Context context, String key, String value) {
        if (context != null) {
            SharedPreferences.Editor editor = getDefaultSharePreference(context).edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static void setMeetingNum(Context context, String value) {
        setString(context, PREFERENCE_KEY_MEETING_NUM, value);
    }

    /**
     * Returns an empty string when nothing is stored, so an unset value and a stored empty string
     * look the same.
     */
    public static String getMeetingNum(Context context) {
        return getString(context, PREFERENCE_KEY_MEETING_NUM, "");
    }

    public static void setUserEmail(Context context, String value) {
        setString(context, PREFERENCE_KEY_USER_EMAIL, value);
    }

    public static String getUserEmail(Context context) {
        return getString(context, PREFERENCE_KEY_USER_EMAIL, "");
    }

    public static void setUserName(Context context, String value) {
        setString(context, PREFERENCE_KEY_USER_NAME, value);
    }

    public static String getUserName(Context context) {
        return getString(context, PREFERENCE_KEY_USER_NAME, "");
    }

    public static void setInApplication(Context context, boolean value) {
        setBoolean(context, PREFERENCE_KEY_IN_APPLACATION, value);
    }

    /**
     * Reads false until a value has been stored.
     */
    public static boolean isInApplication(Context context) {
        return getBoolean(context, PREFERENCE_KEY_IN_APPLACATION, false);
    }

    public static void setMuteYourself(Context context, boolean value) {
        setBoolean(context, PREFERENCE_KEY_VISITOR_MUTE_SELF, value);
    }

    /**
     * Unlike the other flag, this one reads true when it has never been set.
     */
    public static boolean isMuteYourself(Context context) {
        return getBoolean(context, PREFERENCE_KEY_VISITOR_MUTE_SELF, true);
    }

    public static void setLoginInfo(Context context, String info) {
        setString(context, PREFERENCE_KEY_LOGIN_INFO, info);
    }

    public static String getLoginInfo(Context context) {
        return getString(context, PREFERENCE_KEY_LOGIN_INFO, "");
    }


}
