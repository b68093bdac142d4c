package com.cynonex.xmeeting.common;

import android.os.Handler;
import android.os.Looper;

/**
 * A timer on the main thread that calls TimerListener.onTimeOut after the timeout; a repeating
 * timer keeps calling it every period until stopped.
 */
public class CountdownTimer {
    /** Time a join may take before it is given up. */
    public static final long TIMEOUT_MS = 30000;
    /** Period of a repeating timer. */
    public static final long PERIOD_MS = 5000;

    public interface TimerListener {
        void onTimeOut();
    }

    private final boolean repeat;
    private final TimerListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Stops a tick that is already running after b() was called.
            if (!running) {
                return;
            }
            if (repeat) {
                // Reposted before the listener runs, so a b() call inside onTimeOut cancels the
                // next tick.
                handler.postDelayed(this, PERIOD_MS);
            } else {
                // Cleared before the listener runs, so onTimeOut may restart the timer with a().
                running = false;
            }
            listener.onTimeOut();
        }
    };

    public CountdownTimer(boolean repeat, TimerListener listener) {
        this.repeat = repeat;
        this.listener = listener;
    }

    /** Starts (or restarts) the timer. */
    public void a() {
        // Removes a pending tick first so a restart never leaves two queued.
        handler.removeCallbacks(tick);
        running = true;
        handler.postDelayed(tick, repeat ? PERIOD_MS : TIMEOUT_MS);
    }

    /** Stops the timer; no further onTimeOut follows. */
    public void b() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }
}
