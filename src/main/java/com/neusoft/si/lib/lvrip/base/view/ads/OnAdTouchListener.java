/*
 * Records the pager's current page when a finger goes down on the ad and hands that page to the
 * subclass's onAdTouchUpProcess on release or cancel, so the subclass can compare it with the page
 * now shown. It always returns false, so the pager still receives every touch.
 */
package com.neusoft.si.lib.lvrip.base.view.ads;

import android.view.MotionEvent;
import android.view.View;

import com.neusoft.si.base.ui.view.autoscrollview.AutoScrollViewPager;

/**
 * 广告滑动触摸监听: 记下按下时的页码, 抬起 (或取消) 时交给 onAdTouchUpProcess; 不消费事件
 */
public abstract class OnAdTouchListener implements View.OnTouchListener {

    private final AutoScrollViewPager autoScrollViewPager;

    /**
     * Page at the last ACTION_DOWN; it stays 0 if an up arrives before any down.
     */
    private int oldPosition;

    public OnAdTouchListener(AutoScrollViewPager autoScrollViewPager) {
        this.autoScrollViewPager = autoScrollViewPager;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                oldPosition = autoScrollViewPager.getCurrentItem();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onAdTouchUpProcess(oldPosition);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 手指抬起时调用
     *
     * @param oldPostion 按下时的页码
     */
    public abstract void onAdTouchUpProcess(int oldPostion);
}
