/*
 * Reports every scroll of this WebView to one listener and turns fast vertical scrolling into show
 * or hide requests for a navigation bar. onScrollChanged forwards the raw deltas first, then
 * compares the vertical delta with TOGGLE_DISTANCE and flips navShown, so showOrHide fires only
 * when the state really changes.
 */
package com.neusoft.gopaynt.navview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 报告滚动的 WebView：每次滚动回调 onScrolled，向下滚动时通知隐藏、向上滚动时通知显示导航栏（showOrHide）
 */
public class NavWebView extends WebView {

    /** 滚动超过该距离（像素）才切换导航栏显示状态 */
    private static final int TOGGLE_DISTANCE = 20;

    public interface OnScrollListener {
        /**
         * @param dx 水平滚动增量
         * @param dy 垂直滚动增量
         * @param scrollX 当前水平位置
         * @param scrollY 当前垂直位置
         */
        void onScrolled(int dx, int dy, int scrollX, int scrollY);

        /**
         * @param isShow 是否显示导航栏
         * @param animate 是否需要动画
         */
        void showOrHide(boolean isShow, boolean animate);
    }

    private OnScrollListener mOnScrollListener;

    /**
     * Starts true to match a bar that is visible at first; it is only updated while a listener is
     * set.
     */
    private boolean navShown = true;

    public NavWebView(Context context) {
        super(context);
    }

    public NavWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmOnScrollListener(OnScrollListener listener) {
        this.mOnScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener == null) {
            return;
        }
        int dy = t - oldt;
        mOnScrollListener.onScrolled(l - oldl, dy, l, t);
        // Example: scrolling from 100 to 130 gives dy 30 and hides; 130 to 120 gives -10 and
        // changes nothing; reaching the top (t 0) shows again at any speed.
        if (navShown && dy > TOGGLE_DISTANCE) {
            navShown = false;
            mOnScrollListener.showOrHide(false, true);
        } else if (!navShown && (dy < -TOGGLE_DISTANCE || t == 0)) {
            navShown = true;
            mOnScrollListener.showOrHide(true, true);
        }
    }
}
