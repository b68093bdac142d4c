/*
 * Maps each sensor angle to one of four Surface rotations in 90-degree sectors, and calls the
 * abstract onProposedRotationChanged only when the sector changes. Events arrive only after
 * enable(), which is inherited from OrientationEventListener.
 */
package com.cynonex.xmeeting.common;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.Surface;

/**
 * Turns the sensor's angle into a screen rotation (Surface.ROTATION_*) and reports it through
 * onProposedRotationChanged when it changes.
 */
public abstract class WindowOrientationListener extends OrientationEventListener {
    /**
     * -1 matches no rotation constant, so the first known angle always fires the callback.
     */
    private int rotation = -1;

    public WindowOrientationListener(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        int proposed;
        // Sectors are centred on the axes. For example, 350 and 10 both give ROTATION_0, and 100
        // gives ROTATION_270.
        if (degrees >= 315 || degrees < 45) {
            proposed = Surface.ROTATION_0;
        } else if (degrees < 135) {
            proposed = Surface.ROTATION_270;
        } else if (degrees < 225) {
            proposed = Surface.ROTATION_180;
        } else {
            proposed = Surface.ROTATION_90;
        }
        if (proposed != rotation) {
            rotation = proposed;
            onProposedRotationChanged(proposed);
        }
    }

    public int getProposedRotation() {
        return rotation;
    }

    public abstract void onProposedRotationChanged(int rotation);
}
