/*
 * A TextureView that can be pinch-zoomed and panned. A touch listener feeds the scale detector
 * and, when no pinch is in progress, the move gesture detector. It reports drag start and end
 * through OnMovingListener so a containing pager can stop paging meanwhile. Video width, height
 * and the zoom height limit are static fields, so every instance shares one set of values.
 */
package com.cynonex.xmeeting.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import com.cynonex.xmeeting.common.Log;
import com.cynonex.xmeeting.video.GestureDetectorHelper;
import com.cynonex.xmeeting.video.MoveGestureListener;
import com.cynonex.xmeeting.video.NewVideoModel;
import com.cynonex.xmeeting.video.ScaleDetectorHelper;
import com.cynonex.xmeeting.video.ZoomController;

public class ZoomTextureView extends TextureView {
    /**
     * Static, so the last setVideoSize call from any instance sets these values for all instances.
     */
    public static int videoWidth;
    public static int videoHeight;
    public static float videoMaxHeight;
    boolean dragEnabled = true;
    View.OnTouchListener touchListener = new ZoomTouchListener(this);
    GestureDetectorHelper gestureDetector;
    ScaleDetectorHelper scaleDetector;
    MoveGestureListener moveListener = new MoveGestureListener(this);
    private ZoomController zoomController = new ZoomController(this, new ScaleGestureListener(this));
    private OnMovingListener movingListener;

    /**
     * Called on pinch start, and on touch-down while zoomed in.
     */
    final void notifyStartDrag() {
        if (movingListener != null) movingListener.startDrag();
    }

    final void notifyStopDrag() {
        if (movingListener != null) movingListener.stopDrag();
    }

    public ZoomTextureView(Context context) {
        this(context, null);
    }

    public ZoomTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetectorHelper(getContext(), moveListener);
        scaleDetector = new ScaleDetectorHelper(getContext(), zoomController);
        setClickable(false);
        initTouchHandling();
    }

    /**
     * init touch event
     */
    public void initTouchHandling() {
        // Posted to the view's message queue, so the listener is attached after work already
        // queued there. Each call attaches it again.
        post(new Runnable() {
            @Override
            public void run() {
                setOnTouchListener(touchListener);
            }
        });
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        ZoomTextureView.videoWidth = videoWidth;
        ZoomTextureView.videoHeight = videoHeight;
        Log.d("ZoomTextureView", "mWidth=" + ZoomTextureView.videoWidth + " ,mHeight = " + ZoomTextureView.videoHeight);
    }

    /**
     * Restores scale 1 and translation 0 and resets the move listener's state, so the next pan
     * starts from the unzoomed position.
     */
    public void resetZoom() {
        setScaleX(1.0f);
        setScaleY(1.0f);
        setTranslationX(0.0f);
        setTranslationY(0.0f);
        invalidate();
        moveListener.reset();
    }


    public void setNewVideoModel(NewVideoModel newVideoModel) {
        if (zoomController != null) zoomController.setVideoModel(newVideoModel);
    }

    public void setOnMovingListener(OnMovingListener movingListener) {
        this.movingListener = movingListener;
    }

    public void setVideoMaxHeight(int videoMaxHeight) {
        Log.d("ZoomTextureView", "setVideoMaxHeight ======" + videoMaxHeight);
        ZoomTextureView.videoMaxHeight = videoMaxHeight;
    }

    public interface OnMovingListener {
        void startDrag();

        void stopDrag();
    }

    /**
     * Passes touches to the pinch and move detectors while dragging is enabled.
     */
    static class ZoomTouchListener implements View.OnTouchListener {
        private final ZoomTextureView view;

        ZoomTouchListener(ZoomTextureView view) {
            this.view = view;
        }

        @Override
        public boolean onTouch(View v, android.view.MotionEvent event) {
            // With dragging off, returning false lets the touch go to other handlers.
            if (!view.dragEnabled) {
                return false;
            }
            view.scaleDetector.onTouchEvent(event);
            // The move detector gets no events during a pinch, so a pinch does not also pan.
            if (!view.scaleDetector.isInProgress()) {
                view.gestureDetector.onTouchEvent(event);
            }
            int action = event.getActionMasked();
            // A touch-down stops paging only when the view is zoomed past 1x. At 1x a swipe can
            // still change page.
            if (action == android.view.MotionEvent.ACTION_DOWN && v.getScaleX() > 1f) {
                view.notifyStartDrag();
            } else if (action == android.view.MotionEvent.ACTION_UP || action == android.view.MotionEvent.ACTION_CANCEL) {
                view.notifyStopDrag();
            }
            // Any touch handled here is consumed.
            return true;
        }
    }

    /**
     * A pinch on the video: the pager stops paging while it lasts.
     */
    static class ScaleGestureListener implements android.view.ScaleGestureDetector.OnScaleGestureListener {
        private final ZoomTextureView view;

        ScaleGestureListener(ZoomTextureView view) {
            this.view = view;
        }

        @Override
        public boolean onScale(android.view.ScaleGestureDetector detector) {
            view.invalidate();
            // Returning true marks this step as handled, so the detector measures the next scale
            // factor from here.
            return true;
        }

        @Override
        public boolean onScaleBegin(android.view.ScaleGestureDetector detector) {
            view.notifyStartDrag();
            return true;
        }

        @Override
        public void onScaleEnd(android.view.ScaleGestureDetector detector) {
            // Zoomed in, paging stays blocked here. The touch listener releases it on ACTION_UP or
            // ACTION_CANCEL.
            if (view.getScaleX() <= 1f) {
                view.notifyStopDrag();
            }
        }
    }
}
