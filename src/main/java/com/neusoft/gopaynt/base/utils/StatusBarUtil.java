/*
 * Sets the window's status bar colour and toggles dark status bar icons through
 * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR. statusBarLightMode always applies the system flag and returns
 * TYPE_SYSTEM, which callers pass back to statusBarDarkMode. With any other type,
 * statusBarDarkMode does nothing.
 */
package com.neusoft.gopaynt.base.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * 状态栏颜色与图标深浅
 */
public class StatusBarUtil {

    /** 不支持设置图标深浅 */
    public static final int TYPE_NONE = 0;
    /** 系统（Android 6.0+）方式 */
    public static final int TYPE_SYSTEM = 3;

    public static void setStatusBarColor(Activity activity, int colorRes) {
        // The window must draw the system bar background for setStatusBarColor to take effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * 浅色状态栏（深色图标），返回所用方式
     */
    public static int statusBarLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // OR-ing keeps any visibility flags already set; the AND with the inverted flag in
        // statusBarDarkMode clears only this one.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return TYPE_SYSTEM;
    }

    /**
     * 深色状态栏（浅色图标），type 为 statusBarLightMode 返回的方式
     */
    public static void statusBarDarkMode(Activity activity, int type) {
        if (type == TYPE_SYSTEM) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
