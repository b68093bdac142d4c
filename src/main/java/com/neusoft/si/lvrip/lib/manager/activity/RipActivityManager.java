/*
 * Records activities through weak references so that finishAll can finish them together;
 * RipManager calls it before starting a new run.
 */
package com.neusoft.si.lvrip.lib.manager.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理app界面的设置和销毁
 */

public class RipActivityManager {

    private static volatile RipActivityManager sInstance = new RipActivityManager();

    private RipActivityManager() {
    }

    /**
     * Entries are never removed, so references cleared by garbage collection stay in the list and
     * are skipped by finishAll.
     */
    private static final List<WeakReference<Activity>> weakReferences = new ArrayList<>();

    /**
     * 取得RipActivityManager的实例对象
     *
     * @return RipActivityManager实例
     */
    public static synchronized RipActivityManager getInstance() {
        return sInstance;
    }

    public void finishAll() {
        for (WeakReference<Activity> activityWeakReference:weakReferences) {
            Activity activity = activityWeakReference.get();
            // A null referent means the activity has already been collected.
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * 设置当前activity
     *
     * @param activity activity
     */
    public void setCurrentActivity(Activity activity) {
        // Adds a new entry even when the same activity is already recorded.
        weakReferences.add(new WeakReference<>(activity));
    }
}
