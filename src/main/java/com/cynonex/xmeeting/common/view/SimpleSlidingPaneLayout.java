/*
 * Extends SlidingPaneLayout with a flag that, while set, refuses ACTION_MOVE events in both
 * interception and touch handling, so the pane cannot be dragged. Other actions still reach the
 * base class. The flag starts false, so sliding works normally until setProhibitSideslip(true) is
 * called.
 */
package com.cynonex.xmeeting.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;

/**
 * 修改SlidingPaneLayout用于支持屏蔽焦点触摸。
 */
public class SimpleSlidingPaneLayout extends SlidingPaneLayout {

    private boolean prohibitSideslip = false;

    public SimpleSlidingPaneLayout(Context context) {
        this(context, null);
    }

    public SimpleSlidingPaneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean getProhibitSideslip() {
        return prohibitSideslip;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves the move event with the child views instead of letting the
        // layout take it as a drag.
        if ((MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_MOVE) && prohibitSideslip) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false reports the move as unhandled, so the base class never sees it and
        // cannot move the pane.
        if ((MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_MOVE) && prohibitSideslip) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public void setProhibitSideslip(boolean prohibitSideslip) {
        this.prohibitSideslip = prohibitSideslip;
    }
}
