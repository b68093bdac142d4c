/*
 * Draws a translucent filled circle centred on the middle of the view's top edge, shrinks its
 * radius in an animation, and then hides the view. startCircleAnim makes the view visible and
 * posts the setup, so the height is read on a later main-thread turn. The setup drives setRadiu
 * through an ObjectAnimator bound to the "radiu" property and queues a handler message that sets
 * the view GONE after the same duration. mRadiu is the only shared state: the animator writes it
 * and onDraw reads it, and each write forces a redraw.
 */
package com.cynonex.xmeeting.common.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.cynonex.xmeeting.R;

public class CircleAnimView extends View {

    /**
     * Radius in pixels that onDraw uses; the animator replaces it on every frame.
     */
    private int mRadiu = 1;

    public CircleAnimView(Context context) {
        super(context);
    }

    public CircleAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * The getter and setter names must stay matched to the "radiu" property string, because
     * ObjectAnimator finds setRadiu by reflection; renaming either one stops the animation.
     */
    public int getRadiu() {
        return mRadiu;
    }


    public void setRadiu(int radiu) {
        this.mRadiu = radiu;
        // Each change redraws, so every animator frame repaints the circle.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw the arc background
        int measuredWidth = getWidth();
        // An offscreen layer makes XOR mode combine only with what is drawn in this layer, not
        // with the window content behind it; restoreToCount later merges the layer back.
        int sc = canvas.saveLayer(0, 0, measuredWidth, getHeight(), null,
                Canvas.ALL_SAVE_FLAG);
        Paint drawCircle = new Paint();
        drawCircle.setStyle(Paint.Style.FILL);
        drawCircle.setFilterBitmap(false);
        drawCircle.setShader(null);
        drawCircle.setColor(getContext().getResources().getColor(R.color.backgroud_actionbar));
        // setAlpha after setColor replaces the colour's own alpha with 90 out of 255.
        drawCircle.setAlpha(90);
        drawCircle.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        // With the centre at y = 0, only the lower half of the circle falls inside the view.
        canvas.drawCircle(measuredWidth / 2, 0f, mRadiu, drawCircle);
        drawCircle.setXfermode(null);
        canvas.restoreToCount(sc);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void startCircleAnim() {
        setVisibility(View.VISIBLE);
        // The Runnable runs after this call returns, so getHeight reflects a layout that happened
        // after the view became visible.
        post(new Runnable() {
            @Override
            public void run() {
                int viewHeight = getHeight();

                ObjectAnimator mCircleAnim = ObjectAnimator.ofInt(
                        CircleAnimView.this, "radiu", viewHeight - 50, viewHeight / 3);
                // A factor of 1 starts the shrink slowly and speeds it up toward the end.
                mCircleAnim.setInterpolator(new AccelerateInterpolator(1));
                ((ValueAnimator) mCircleAnim).setDuration(TIME_DURATION_WAVE);
                mCircleAnim.start();
                // Hiding is timed by the handler, not by an animator listener, so both rely on
                // TIME_DURATION_WAVE to stay in step.
                mHandler.sendEmptyMessageDelayed(0, TIME_DURATION_WAVE);
            }
        });
    }

    /**
     * Posts to the looper of the thread that created the view; it only handles what = 0, which
     * hides the view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
            case 0:
                setVisibility(View.GONE);
                break;

            default:
                break;
            }
        };
    };

    /**
     * Length in milliseconds of the shrink and also the delay before hiding.
     */
    public static final int TIME_DURATION_WAVE = 800;

    public static final int TIME_DURATION_WAVE_EDIT = 600;
}
