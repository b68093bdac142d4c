package com.neusoft.si.base.core.utils;

import android.os.CountDownTimer;
import android.widget.Toast;

/**
 * Toast 工具
 */
public class ToastUtil {

    /**
     * 让 toast 持续显示 duration 毫秒 (每 3 秒重新 show 一次, 到时 cancel)
     */
    public static void showTimeToast(final Toast toast, long duration) {
        // CountDownTimer needs a Looper, so call this from a Looper thread such as the main
        // thread.
        toast.show();
        // The 3000 ms tick re-shows the toast to keep it up. For example, 10000 ms gives roughly
        // four shows, then a cancel at 10 s.
        new CountDownTimer(duration, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {
                toast.show();
            }

            @Override
            public void onFinish() {
                toast.cancel();
            }
        }.start();
    }
}
