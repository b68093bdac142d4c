/*
 * Wraps a ScaleGestureDetector whose callbacks go to the given ZoomController, so a view's touch
 * handler can forward each MotionEvent here and pinch gestures scale the video.
 */
package com.cynonex.xmeeting.video;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Feeds touch events to a ScaleGestureDetector driving the zoom controller.
 */
public class ScaleDetectorHelper {
    private final ScaleGestureDetector detector;

    public ScaleDetectorHelper(Context context, ZoomController controller) {
        detector = new ScaleGestureDetector(context, controller);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public boolean isInProgress() {
        return detector.isInProgress();
    }
}
