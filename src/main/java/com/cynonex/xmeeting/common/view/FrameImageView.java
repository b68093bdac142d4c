/*
 * An ImageView that keeps a frame AnimationDrawable running only while it is attached to a window
 * and not GONE. The attribute constructors pick up an animated background. Attaching starts the
 * animation and detaching stops it. setBackgroundResource and setVisibility replace the tracked
 * drawable and start the new one at once only when mIsAttachToWindow is true. mAnimation and
 * mIsAttachToWindow are the state these methods share.
 */
package com.cynonex.xmeeting.common.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class FrameImageView extends ImageView {

    /**
     * The drawable currently being driven, or null when neither source is an AnimationDrawable or
     * the view was set GONE.
     */
    private AnimationDrawable mAnimation;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow; it decides whether a newly tracked
     * animation starts right away.
     */
    private boolean mIsAttachToWindow = false;

    /**
     * No attributes means no background, so nothing is tracked until setBackgroundResource or
     * setVisibility finds an animation.
     */
    public FrameImageView(Context context) {
        super(context);
    }

    public FrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() instanceof AnimationDrawable) {
            mAnimation = (AnimationDrawable) getBackground();
        }
    }

    public FrameImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (getBackground() instanceof AnimationDrawable) {
            mAnimation = (AnimationDrawable) getBackground();
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isVisible is the drawable's own visibility flag; an animation that is already running is
        // not restarted.
        if (mAnimation != null && !mAnimation.isRunning() && mAnimation.isVisible()) {
            mAnimation.start();
        }
        mIsAttachToWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimation != null && mAnimation.isRunning()) {
            mAnimation.stop();
        }
        // Kept on detach, so a reattached view restarts it in onAttachedToWindow.
        mIsAttachToWindow = false;
    }

    @Override
    public void setBackgroundResource(int resid) {
        // super runs first so getBackground returns the new drawable. The old animation is stopped
        // and dropped even when the new background is not animated.
        super.setBackgroundResource(resid);
        if (mAnimation != null) {
            if (mAnimation.isRunning()) {
                mAnimation.stop();
            }
            mAnimation = null;
        }

        if (getBackground() instanceof AnimationDrawable) {
            mAnimation = (AnimationDrawable) getBackground();
            if (mIsAttachToWindow) {
                mAnimation.start();
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // GONE drops the reference; a later call with any other value looks for a drawable again.
        if (visibility == View.GONE) {
            if (mAnimation != null) {
                if (mAnimation.isRunning()) {
                    mAnimation.stop();
                }
                mAnimation = null;
            }
        } else {
            // Unlike the constructors, this prefers the image drawable over the background.
            if (getDrawable() instanceof AnimationDrawable) {
                mAnimation = (AnimationDrawable) getDrawable();
                if (mIsAttachToWindow) {
                    mAnimation.start();
                }
            } else if (getBackground() instanceof AnimationDrawable) {
                mAnimation = (AnimationDrawable) getBackground();
                if (mIsAttachToWindow) {
                    mAnimation.start();
                }
            }
        }
    }

}
