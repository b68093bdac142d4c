/*
 * Scales a view uniformly in response to pinch gestures, clamped between 1x and MAX_SCALE, and
 * forwards begin, scale and end events to an optional second listener. A NewVideoModel, when set,
 * gates zooming: gestures are refused while its pager shows item 1. Ending a gesture at 1x resets
 * the view's translation.
 */
package com.cynonex.xmeeting.video;

import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Pinch zoom of a video view between 1x and 4x. Zooming is only allowed on the video page of the
 * model's pager; the listener is told when a zoom starts and ends.
 */
public class ZoomController implements ScaleGestureDetector.OnScaleGestureListener {
    public static final float MAX_SCALE = 4f;
    private final View view;
    private final ScaleGestureDetector.OnScaleGestureListener listener;
    private NewVideoModel videoModel;

    public ZoomController(View view, ScaleGestureDetector.OnScaleGestureListener listener) {
        this.view = view;
        this.listener = listener;
    }

    public void setVideoModel(NewVideoModel videoModel) {
        this.videoModel = videoModel;
    }

    private boolean zoomAllowed() {
        return videoModel == null || videoModel.getViewPager() == null
                || videoModel.getViewPager().getCurrentItem() != 1;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (!zoomAllowed()) {
            return false;
        }
        // The new scale is the current X scale times the gesture factor, clamped: 3.5 x 1.5 = 5.25
        // becomes 4, and 1.0 x 0.8 = 0.8 becomes 1.
        float scale = Math.max(1f, Math.min(MAX_SCALE, view.getScaleX() * detector.getScaleFactor()));
        view.setScaleX(scale);
        view.setScaleY(scale);
        if (listener != null) {
            listener.onScale(detector);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning false here makes the detector ignore the rest of this gesture; the second
        // listener can also refuse it.
        return zoomAllowed() && (listener == null || listener.onScaleBegin(detector));
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // Back at 1x any pan offset is cleared, so the unzoomed view sits in its normal place.
        if (view.getScaleX() <= 1f) {
            view.setTranslationX(0f);
            view.setTranslationY(0f);
        }
        if (listener != null) {
            listener.onScaleEnd(detector);
        }
    }
}
