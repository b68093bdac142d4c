/*
 * One main-thread Handler lives in a singleton that is built on first use. executeOnMainThread
 * compares the calling thread's Looper with the main Looper to choose between calling the action
 * directly and posting it.
 */
package cn.priladex.common_base.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs small tasks on the main thread: at once when called there, otherwise posted to it.
 */
public class RxSyncTask {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Action02 {
        void onTask();
    }

    private RxSyncTask() {
    }

    private static class Builder {
        private static final RxSyncTask INSTANCE = new RxSyncTask();
    }

    public static RxSyncTask getInstance() {
        return Builder.INSTANCE;
    }

    public void executeOnMainThread(final Action02 action) {
        // A null action is ignored rather than posted.
        if (action == null) {
            return;
        }
        // On the main thread the action runs at once and finishes before the caller goes on. From
        // any other thread it runs later, in the main queue's order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.onTask();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    action.onTask();
                }
            });
        }
    }
}
