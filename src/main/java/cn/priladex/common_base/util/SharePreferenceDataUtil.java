/*
 * Thin static wrappers around the app's default SharedPreferences, which are obtained from the
 * given Context on every call. Each setter writes one key and commits with apply(), which updates
 * the in-memory values at once and saves to disk in the background. A following getter therefore
 * sees the new value, but a failed disk write is not reported. Getters return the supplied default
 * when the key is absent.
 */
package cn.priladex.common_base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharePreferenceDataUtil {
    /**
     * 判断是否有key
     */
    public static boolean hasKey(Context context, String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // True for any stored type, so a later typed getter can still fail if it asks for a
        // different type.
        return sp.contains(key);
    }


    /**
     * 清空preferences中所有的数据
     */
    public static void clearPreference(Context context, SharedPreferences preferences) {
        // Clears whichever preferences object is passed in, which need not be the default file
        // that the other helpers use.
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }


    /**
     * String
     */
    public static void setString(Context context, String key, String data) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // SharedPreferences treats a null data value as removing the key.
        sp.edit().putString(key, data).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // instead of returning defValue; the same holds for the other getters.
        return sp.getString(key, defValue);
    }

    /**
     * Boolean
     */
    public static void setBoolean(Context context, String key, boolean defValue) {
        // The argument named defValue is the value stored, not a fallback.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(key, defValue)
                .apply();
    }


    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(key, defValue);
    }

    /**
     * Int
     */
    public static void setInt(Context context, String key, int data) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putInt(key, data)
                .apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt(key, defValue);
    }

    /**
     * Float
     */
    public static void setFloat(Context context, String key, float data) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putFloat(key, data)
                .apply();
    }

    public static float getFloat(Context context, String key, float defValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getFloat(key, defValue);
    }

    /**
     * Long
     */
    public static void setLong(Context context, String key, long data) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putLong(key, data)
                .apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getLong(key, defValue);
    }
}
