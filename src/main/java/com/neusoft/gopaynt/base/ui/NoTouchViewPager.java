/*
 * ViewPager whose swiping depends on the result field: while it is false, touch events are neither
 * intercepted from children nor consumed, so the user cannot drag between pages.
 */
package com.neusoft.gopaynt.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoTouchViewPager extends ViewPager {

    private boolean result = false;

    public NoTouchViewPager(Context context) {
        super(context);
    }

    public NoTouchViewPager(Context context, AttributeSet att) {
        super(context, att);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning false lets child views keep the gesture instead of the pager starting a drag.
        if (result)
            return super.onInterceptTouchEvent(e);
        else
            return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (result)
            return super.onTouchEvent(e);
        else
            return false;
    }
}
