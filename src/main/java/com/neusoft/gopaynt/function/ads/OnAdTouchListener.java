/*
 * A touch listener holding the auto-scrolling ad pager. It never consumes events, so the view's
 * normal touch handling still runs.
 */
package com.neusoft.gopaynt.function.ads;

import android.view.MotionEvent;
import android.view.View;

import com.neusoft.gopaynt.core.ui.view.autoscrollview.AutoScrollViewPager;

/**
 * 
 * Description:广告滑动触摸监听 <br>
 *
 */
public class OnAdTouchListener implements View.OnTouchListener {

    private AutoScrollViewPager autoScrollViewPager;

    public OnAdTouchListener(AutoScrollViewPager autoScrollViewPager) {
        this.autoScrollViewPager = autoScrollViewPager;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        autoScrollViewPager.equals(view);
        // Returning false leaves the event unconsumed.
        return false;
    }

}
