/*
 * ViewPager that watches horizontal drags at the first and last page. Depending on the border
 * mode, it either lets the parent take the gesture or jumps to the opposite end on release. The x
 * position at ACTION_DOWN is kept in downX and compared with later MOVE and UP events.
 */
package com.neusoft.gopaynt.core.ui.view.autoscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 广告/图片浏览用的 ViewPager，可设置在第一页和最后一页继续滑动时的行为（setSlideBorderMode）
 */
public class AutoScrollViewPager extends ViewPager {

    /** 边界处不做特殊处理 */
    public static final int SLIDE_BORDER_MODE_NONE = 0;
    /** 边界处循环到另一端 */
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;
    /** 边界处把滑动交给父控件 */
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;

    private float downX;

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PagerAdapter adapter = getAdapter();
        // With fewer than two pages there is no other end, so events pass through unchanged.
        if (slideBorderMode == SLIDE_BORDER_MODE_NONE || adapter == null || adapter.getCount() < 2) {
            return super.dispatchTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE || ev.getAction() == MotionEvent.ACTION_UP) {
            int current = getCurrentItem();
            int last = adapter.getCount() - 1;
            // Dragging right on page 0, or left on the last page, means moving past the border.
            boolean beyondStart = current == 0 && ev.getX() > downX;
            boolean beyondEnd = current == last && ev.getX() < downX;
            if (beyondStart || beyondEnd) {
                if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
                    // The parent may intercept again, so an outer scroller can take over the
                    // swipe.
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                    // On release, page 0 jumps to the last page and the last page jumps to page 0,
                    // without animation, and the event is consumed.
                    setCurrentItem(beyondStart ? last : 0, false);
                    return true;
                }
            } else {
                // Within the range, the pager keeps the gesture from its parent.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
