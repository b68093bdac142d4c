/*
 * Draws a 3×3 grid of circles and turns a touch drag into an ordered list of hit points. Touch
 * events feed addHit, which adds each newly hit circle, and finishDrawing, which checks the
 * minimum length on release. In login state finishDrawing then passes the points to gestureVerify;
 * in register state it runs a two-drawing confirmation before calling gestureResultListener. An
 * error paints the drawing red, sends a tip through gestureToast and schedules a clear after 800
 * ms, and a new touch cancels that pending clear. onDraw renders the shared state (selected,
 * error, firstDrawing), and setState resets it.
 */
package com.neusoft.gopaynt.gesturelock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码控件。
 * <ul>
 * <li>STATE_LOGIN（100）：画完后回调 gestureVerify，由调用方校验，失败时调用 verifyFailed。</li>
 * <li>STATE_REGISTER（101）：设置手势，需画两次且一致，成功后回调 gestureResultListener。</li>
 * </ul>
 * 少于 MIN_POINTS 个点时提示重画。点的编号为 1~9（从左到右、从上到下），GestureBean.toString 为编号。
 */
public class GopayGestureView extends View {

    public static final int STATE_LOGIN = 100;

    public static final int STATE_REGISTER = 101;

    /**
     * Any drawing with fewer than 4 points is rejected: 3 points fail, 4 pass.
     */
    public static final int MIN_POINTS = 4;

    public interface GestureCallBack {
        /**
         * 登录状态下画完手势
         */
        void gestureVerify(List<GestureBean> gestureBeanList);

        /**
         * 提示文字，isError 为 true 时是错误提示
         */
        void gestureToast(String toastStr, boolean isError);

        /**
         * 设置状态下两次手势一致
         */
        void gestureResultListener(int type, List<GestureBean> gestureBeanList, boolean cleared);
    }

    /**
     * 一个点（行、列从0开始）
     */
    public static class GestureBean {
        /**
         * x is the column and y the row, each from 0 to 2.
         */
        private final int x;
        private final int y;

        public GestureBean(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof GestureBean && ((GestureBean) o).x == x && ((GestureBean) o).y == y;
        }

        @Override
        public int hashCode() {
            // Gives each of the nine points a distinct value from 0 to 8, which fits equals, so
            // contains and list equality behave. toString adds 1: x=2, y=1 gives hash 5 and text
            // "6".
            return y * 3 + x;
        }

        @Override
        public String toString() {
            return String.valueOf(y * 3 + x + 1);
        }
    }

    /**
     * One Paint is shared by circles and lines; onDraw resets its style and colour before each
     * use.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Points in the order they were hit; addHit keeps duplicates out.
     */
    private final List<GestureBean> selected = new ArrayList<>();

    /**
     * The first of the two register drawings, or null while the view waits for it. Both setState
     * and every second-drawing comparison reset it.
     */
    private List<GestureBean> firstDrawing;

    private GestureCallBack callBack;

    /**
     * Starts as login until setState is called.
     */
    private int state = STATE_LOGIN;

    /**
     * When set, onDraw paints in red and hides the line that follows the finger.
     */
    private boolean error;

    /**
     * The last touch position, used both for hit testing and for the line that follows the finger.
     */
    private float touchX, touchY;

    /**
     * Posted with an 800 ms delay after each error and removed on the next ACTION_DOWN.
     */
    private final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            clear();
        }
    };

    public GopayGestureView(Context context) {
        this(context, null);
    }

    public GopayGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts a 6 dp stroke to pixels; at density 3 this gives 18 px.
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    public void setGestureCallBack(GestureCallBack callBack) {
        this.callBack = callBack;
    }

    public void setState(int state) {
        // Switching state drops any pending first drawing and clears the grid, so a half-finished
        // registration restarts. It does not cancel a pending resetRunnable, which will simply
        // clear the grid again.
        this.state = state;
        firstDrawing = null;
        clear();
    }

    /**
     * 校验失败：显示为错误状态，稍后清空
     */
    public void verifyFailed() {
        // Meant for login state after the caller rejects the list from gestureVerify. The drawing
        // stays on screen in red until the delayed clear or a new touch.
        error = true;
        invalidate();
        toast("手势密码错误，请重试", true);
        postDelayed(resetRunnable, 800);
    }

    private void clear() {
        error = false;
        selected.clear();
        invalidate();
    }

    private void toast(String msg, boolean isError) {
        if (callBack != null) {
            callBack.gestureToast(msg, isError);
        }
    }

    private float cell() {
        // The grid is a square of side min(width, height), split into thirds and centred in the
        // view. For a 900×1200 view, cell is 300, so column 0 is centred at x 150 and row 0 at y
        // 150+150=300.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int x) {
        return (getWidth() - cell() * 3) / 2 + cell() * (x + 0.5f);
    }

    private float centerY(int y) {
        return (getHeight() - cell() * 3) / 2 + cell() * (y + 0.5f);
    }

    /**
     * 触点落在某个圆内时返回该点
     */
    private GestureBean hit(float px, float py) {
        // The hit radius is a third of a cell, for example 100 for a cell of 300. Because this is
        // less than half a cell, circles never overlap, and a touch between circles hits nothing.
        float radius = cell() / 3;
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                float dx = px - centerX(x);
                float dy = py - centerY(y);
                if (dx * dx + dy * dy <= radius * radius) {
                    return new GestureBean(x, y);
                }
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Selected circles are filled at half radius in blue, or in red on error; the others are
        // grey outlines at full radius.
        int color = error ? Color.RED : Color.rgb(0x3d, 0x8b, 0xf0);
        float radius = cell() / 3;
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                boolean on = selected.contains(new GestureBean(x, y));
                paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
                paint.setColor(on ? color : Color.GRAY);
                canvas.drawCircle(centerX(x), centerY(y), on ? radius / 2 : radius, paint);
            }
        }
        paint.setColor(color);
        // Joins consecutive selected points in the order they were hit.
        for (int i = 1; i < selected.size(); i++) {
            GestureBean a = selected.get(i - 1);
            GestureBean b = selected.get(i);
            canvas.drawLine(centerX(a.x), centerY(a.y), centerX(b.x), centerY(b.y), paint);
        }
        // Draws the line from the last point to the finger, but not on error, so a rejected
        // drawing shows only its red segments.
        if (!selected.isEmpty() && !error) {
            GestureBean last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last.x), centerY(last.y), touchX, touchY, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        // Every action is consumed so that the move and up events keep coming to this view;
        // actions other than down, move and up do nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancels a pending clear so it cannot erase the drawing that is just starting.
                removeCallbacks(resetRunnable);
                clear();
                addHit();
                return true;
            case MotionEvent.ACTION_MOVE:
                addHit();
                return true;
            case MotionEvent.ACTION_UP:
                finishDrawing();
                return true;
            default:
                return true;
        }
    }

    private void addHit() {
        GestureBean bean = hit(touchX, touchY);
        // A point is selected at most once; entering an already selected circle again is ignored.
        // Only circles that a touch sample lands in are added.
        if (bean != null && !selected.contains(bean)) {
            selected.add(bean);
        }
        invalidate();
    }

    private void finishDrawing() {
        // A tap or drag that touched no circle is ignored without any message.
        if (selected.isEmpty()) {
            return;
        }
        // Copied so that a later clear of selected cannot empty the list given to callbacks or
        // kept as firstDrawing.
        List<GestureBean> drawing = new ArrayList<>(selected);
        if (drawing.size() < MIN_POINTS) {
            error = true;
            invalidate();
            toast("至少连接" + MIN_POINTS + "个点，请重新绘制", true);
            postDelayed(resetRunnable, 800);
            return;
        }
        // In login state the drawing stays visible after release; the caller decides and calls
        // verifyFailed on failure, and nothing here clears it on success.
        if (state == STATE_LOGIN) {
            if (callBack != null) {
                callBack.gestureVerify(drawing);
            }
            return;
        }
        // First register pass: store the drawing, ask for it again and blank the grid.
        if (firstDrawing == null) {
            firstDrawing = drawing;
            toast("请再次绘制手势密码", false);
            clear();
        } else if (firstDrawing.equals(drawing)) {
            firstDrawing = null;
            if (callBack != null) {
                callBack.gestureResultListener(state, drawing, false);
            }
        } else {
            // A mismatch throws away the first drawing as well, so the user must draw twice again
            // rather than redo only the second drawing.
            firstDrawing = null;
            error = true;
            invalidate();
            toast("两次绘制不一致，请重新绘制", true);
            postDelayed(resetRunnable, 800);
        }
    }
}
