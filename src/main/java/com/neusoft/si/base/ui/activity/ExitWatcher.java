/*
 * Registers a receiver for the exit action on behalf of one activity and finishes that activity
 * when the broadcast arrives. register must come before unregister, which does nothing otherwise.
 */
package com.neusoft.si.base.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 在 Activity 存活期间监听退出广播 (com.neusoft.si.action.EXIT), 收到时关闭该 Activity
 */
public class ExitWatcher {

    public static final String EXIT_ACTION = "com.neusoft.si.action.EXIT";

    private final Activity activity;

    /**
     * Guards unregister, since Android throws when unregistering a receiver that is not
     * registered.
     */
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    };

    public ExitWatcher(Activity activity) {
        this.activity = activity;
    }

    public void register() {
        IntentFilter filter = new IntentFilter(EXIT_ACTION);
        // The flag overload exists from API 33; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts sent from within the app.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
        registered = true;
    }

    public void unregister() {
        if (registered) {
            activity.unregisterReceiver(receiver);
            registered = false;
        }
    }
}
