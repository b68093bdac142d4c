package com.cynonex.xmeeting.video;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Moves a zoomed-in view with the finger, keeping its edges inside the visible area; a view at
 * normal size does not move.
 */
public class MoveGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final View view;

    public MoveGestureListener(View view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true on the down event lets the detector report the scrolls that follow.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float scale = view.getScaleX();
        // At scale 1 or below the view stays in place, and false leaves the event unused.
        if (scale <= 1f) {
            return false;
        }
        // The scaled view overhangs each side by size * (scale - 1) / 2, e.g. width 400 at scale
        // 1.5 may move up to 100 either way.
        float maxX = view.getWidth() * (scale - 1) / 2;
        float maxY = view.getHeight() * (scale - 1) / 2;
        // The distance is the previous position minus the current one, so it is subtracted to
        // follow the finger.
        view.setTranslationX(clamp(view.getTranslationX() - distanceX, maxX));
        view.setTranslationY(clamp(view.getTranslationY() - distanceY, maxY));
        return true;
    }

    private static float clamp(float v, float max) {
        return Math.max(-max, Math.min(max, v));
    }

    /** Puts the view back in place. */
    public void reset() {
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }
}
