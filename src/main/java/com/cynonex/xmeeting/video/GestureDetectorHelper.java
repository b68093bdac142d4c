package com.cynonex.xmeeting.video;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Feeds touch events to a GestureDetector driving the move listener.
 */
public class GestureDetectorHelper {
    private final GestureDetector detector;

    public GestureDetectorHelper(Context context, MoveGestureListener listener) {
        detector = new GestureDetector(context, listener);
    }

    /**
     * Every event, including the down event, must be passed on for scrolls to be recognised; the
     * result tells whether the event was used.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
