package com.cynonex.xmeeting.common;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Small view animations.
 */
public class AnimationHelper {

    /** Fades the view in over the given milliseconds. */
    public static void startAnimation(View view, long durationMs) {
        // Starts from fully transparent even when the view is already shown. The view's own alpha
        // is not changed.
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(durationMs);
        view.startAnimation(fade);
    }
}
