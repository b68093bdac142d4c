/*
 * Passes the given AutoScrollViewPager to the parent constructor and leaves the touch-up hook
 * empty.
 */
package com.neusoft.si.lib.lvrip.base.view.ads;

import com.neusoft.si.base.ui.view.autoscrollview.AutoScrollViewPager;

/***
 * 默认的OnAdTouchListener
 *
 */
public class DefaultOnAdTouchListener extends OnAdTouchListener {
    /**
     * @param autoScrollViewPager AutoScrollViewPager的实例对象
     */
    public DefaultOnAdTouchListener(AutoScrollViewPager autoScrollViewPager) {
        super(autoScrollViewPager);
    }

    /**
     * Nothing happens when the touch is released, and the previous position is ignored.
     */
    @Override
    public void onAdTouchUpProcess(int oldPostion) {
    }
}
