/*
 * Stores long and String values by key in one private SharedPreferences file, reached through a
 * single instance that is created lazily. Each call looks the file up from the given Context.
 * Writes use apply, so they update memory at once and reach disk in the background.
 */
package com.neusoft.gopaynt.jtjWeb.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    private static SharedPreferencesUtils sharedPreferencesUtils;


    /**
     * Every method goes through here, so all keys share the file "com.neusoft.si.base.Time".
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        //   context上下文  name文件名
        SharedPreferences preferences = context.getSharedPreferences("com.neusoft.si.base.Time", Context.MODE_PRIVATE);
        return preferences;
    }

    private SharedPreferencesUtils(){
    }

    /**
     * Created on first call and reused afterwards; the instance holds no state of its own.
     */
    public static SharedPreferencesUtils getInstance(){
        if(sharedPreferencesUtils == null){
            sharedPreferencesUtils = new SharedPreferencesUtils();
        }
        return sharedPreferencesUtils;
    }

    public void setValue(Context context,String key,long time){
            SharedPreferences preferences = getSharedPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor .putLong(key,time);
            editor.apply();
    }
    public void setValue(Context context,String key,String time){
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor .putString(key,time);
        editor.apply();
    }
    public Long getLongValue(Context context,String key){
        SharedPreferences preferences = getSharedPreferences(context);
        // Returns 0 when the key has never been set, so a stored 0 and a missing key look the
        // same.
        return preferences.getLong(key,0);
    };
    public String getStringValue(Context context,String key){
        SharedPreferences preferences = getSharedPreferences(context);
        // Returns an empty string for a missing key.
        return preferences.getString(key,"");
    }

}
