/*
 * Lazily created singleton that keeps one weak reference to the latest activity, so tracking an
 * activity does not keep it alive.
 */
package com.neusoft.si.facescan.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 记录人脸登录流程当前在最上层的 Activity (弱引用), 新流程开始时用来关闭旧页面
 */
public class ActivityManager {

    private static ActivityManager instance;

    private WeakReference<Activity> currentActivity;

    private ActivityManager() {
    }

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public Activity getCurrentActivity() {
        // Null when nothing was set or when the activity has been garbage collected.
        return currentActivity == null ? null : currentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }
}
