/*
 * A pager for video pages whose paging can be turned off with setScroll. As a
 * ZoomTextureView.OnMovingListener, it stops intercepting touches between startDrag and stopDrag,
 * so a child's drag is not taken over by a page swipe. An IllegalArgumentException thrown by the
 * pager's touch handling is logged, and the event is then treated as not handled.
 */
package com.cynonex.xmeeting.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cynonex.xmeeting.common.Log;
import com.cynonex.xmeeting.video.view.ZoomTextureView;

/**
 * Pager for video pages whose paging can be switched off and which stops intercepting
 * touches while a child view is being dragged.
 */
public class VideoViewPage extends ViewPager implements ZoomTextureView.OnMovingListener {
    private static final String TAG = "VideoViewpage";
    private boolean isCanScroll = true;
    /**
     * Set by startDrag and stopDrag; it affects only interception, so onTouchEvent still pages
     * while it is true.
     */
    private boolean mChildIsBeingDragged = false;

    public VideoViewPage(Context context) {
        super(context);
        isCanScroll = true;
    }

    public VideoViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        isCanScroll = true;
    }

    public boolean canScroll() {
        return isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Returning false here leaves the gesture with the child view.
            if (isCanScroll && !mChildIsBeingDragged) {
                return super.onInterceptTouchEvent(ev);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e(TAG, "onInterceptTouchEvent IllegalArgumentException: " + e.getMessage());
        }
        // Reached when paging is off, while a child is dragged, or after an exception.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (isCanScroll) {
                return super.onTouchEvent(ev);
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            Log.e(TAG, "onTouchEvent IllegalArgumentException: " + ex.getMessage());
        }
        // With paging on, this is reached only after the first call threw, and it calls the pager
        // once more.
        if (isCanScroll) {
            try {
                return super.onTouchEvent(ev);
            } catch (IllegalArgumentException ex) {
                Log.e(TAG, "onTouchEvent IllegalArgumentException: " + ex.getMessage());
            }
        }
        return false;
    }

    public void setScroll(boolean canPaging) {
        isCanScroll = canPaging;
    }

    @Override
    public void startDrag() {
        mChildIsBeingDragged = true;
    }

    @Override
    public void stopDrag() {
        mChildIsBeingDragged = false;
    }

}
