/*
 * Wraps a scrollable child view in a vertical layout between a header indicator and a footer
 * indicator, both held at zero height until the user drags. Touch handling runs through
 * onInterceptTouchEvent and onTouchEvent. A press records initialY. A move past the touch slop,
 * while the child sits at its top or bottom and the mode allows that direction, sets dragging, and
 * from then on the indicator's height follows half the finger distance. Releasing beyond
 * refreshHeight calls startRefreshing, which holds the indicator open and notifies whichever
 * single listener is set. The caller must then call onRefreshComplete to collapse both indicators
 * and accept drags again.
 */
package com.neusoft.gopaynt.core.ui.view.pull2fresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载控件：纵向排列 头部提示、可刷新的视图（getRefreshableView）、底部提示。
 * 在可刷新视图滚到顶部时下拉（或滚到底部时上拉）超过一定距离后松手即进入刷新状态并回调监听器，
 * 数据加载完成后调用 onRefreshComplete 收起提示。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * 允许的刷新方向
     */
    public enum Mode {
        /** 不能刷新 */
        DISABLED,
        /** 只能下拉刷新 */
        PULL_FROM_START,
        /** 只能上拉加载 */
        PULL_FROM_END,
        /** 都可以 */
        BOTH;

        /**
         * True for PULL_FROM_START and BOTH; checkDragStart uses it to allow downward drags.
         */
        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        /**
         * True for PULL_FROM_END and BOTH; checkDragStart uses it to allow upward drags.
         */
        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * 刷新回调（两个方向都调用 onRefresh）
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * 分方向的刷新回调
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * 头部/底部提示
     */
    static class LoadingLayout extends LinearLayout {
        final TextView label;
        final TextView lastUpdated;

        /**
         * Builds a centred column with a status label over an update-time line; the update-time
         * line stays GONE until LoadingLayoutProxy gives it text.
         */
        LoadingLayout(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            label = new TextView(context);
            lastUpdated = new TextView(context);
            lastUpdated.setVisibility(GONE);
            addView(label);
            addView(lastUpdated);
        }
    }

    /**
     * 同时设置头部与底部提示的代理
     */
    public class LoadingLayoutProxy {
        /**
         * Applies the same text to header and footer, and hides the update-time line again when
         * label is null.
         */
        public void setLastUpdatedLabel(CharSequence label) {
            for (LoadingLayout layout : new LoadingLayout[]{header, footer}) {
                layout.lastUpdated.setText(label);
                layout.lastUpdated.setVisibility(label == null ? GONE : VISIBLE);
            }
        }
    }

    /**
     * The finger distance is divided by this factor, so the indicator grows half as fast as the
     * finger moves.
     */
    private static final float FRICTION = 2.0f;

    private final LoadingLayout header;

    private final LoadingLayout footer;

    private final T refreshableView;

    private final int touchSlop;

    /**
     * Pull distance, 60dp converted to pixels, that separates "release to refresh" from "cancel";
     * at density 2.0 this is 120 px, so the finger must travel 240 px.
     */
    private final int refreshHeight;

    /**
     * Defaults to pull-from-start only; setMode turns null into DISABLED.
     */
    private Mode mode = Mode.PULL_FROM_START;

    private OnRefreshListener<T> onRefreshListener;

    private OnRefreshListener2<T> onRefreshListener2;

    /**
     * While true, both touch handlers skip drag handling entirely; only onRefreshComplete clears
     * it.
     */
    private boolean refreshing;

    private boolean scrollingWhileRefreshingEnabled;

    /** 当前拖动方向：1 下拉，-1 上拉，0 没有拖动 */
    private int dragging;

    /**
     * Y of the last ACTION_DOWN; every drag distance is measured from here, not from the previous
     * move.
     */
    private float initialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Touch slop and refresh height are converted to pixels once here, so they follow the
        // device density.
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = new LoadingLayout(context);
        footer = new LoadingLayout(context);
        // The subclass builds the child before it is added, so createRefreshableView runs while
        // this constructor is still executing and must not depend on subclass fields.
        refreshableView = createRefreshableView(context, attrs);
        // Header and footer start at height 0 and are only resized through setHeight; the child
        // takes weight 1, so it absorbs whatever height the indicators leave.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * 生成被包裹的可刷新视图
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public LoadingLayoutProxy getLoadingLayoutProxy() {
        return new LoadingLayoutProxy();
    }

    public void setMode(Mode mode) {
        this.mode = mode == null ? Mode.DISABLED : mode;
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * Setting either listener kind clears the other, so startRefreshing never notifies both.
     */
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /**
     * 刷新时是否还能滚动列表
     */
    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshingEnabled = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * 加载完成，收起提示
     */
    public void onRefreshComplete() {
        // Also resets dragging, so the next gesture has to pass the slop check again.
        refreshing = false;
        dragging = 0;
        setHeight(header, 0);
        setHeight(footer, 0);
    }

    /**
     * Skips setLayoutParams when the height is unchanged, which avoids a relayout on every move
     * event that produces the same distance.
     */
    private void setHeight(View view, int height) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }

    /**
     * 可刷新视图是否已在顶部
     */
    protected boolean isReadyForPullStart() {
        if (refreshableView instanceof AbsListView) {
            AbsListView list = (AbsListView) refreshableView;
            // An empty adapter or a list with no laid-out rows counts as being at the top, so an
            // empty list can still be pulled.
            if (list.getCount() == 0 || list.getChildCount() == 0) {
                return true;
            }
            // At the top only if the first row is visible and its top edge has not moved above the
            // top padding.
            return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
        }
        // Other views count as at the top when they are not scrolled vertically.
        return refreshableView.getScrollY() == 0;
    }

    /**
     * 可刷新视图是否已在底部
     */
    protected boolean isReadyForPullEnd() {
        if (refreshableView instanceof AbsListView) {
            AbsListView list = (AbsListView) refreshableView;
            // Empty lists also count as being at the bottom, so an empty list allows both
            // directions under BOTH.
            if (list.getCount() == 0 || list.getChildCount() == 0) {
                return true;
            }
            // The last laid-out child is the bottom row on screen; its bottom edge must lie within
            // the list's bottom padding.
            View last = list.getChildAt(list.getChildCount() - 1);
            return list.getLastVisiblePosition() == list.getCount() - 1
                    && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
        }
        // Other views count as at the bottom once they cannot scroll down any further.
        return !refreshableView.canScrollVertically(1);
    }

    /**
     * 按下后拖动超过 touchSlop 且可刷新视图已在顶部（底部）时开始下拉（上拉）
     */
    private void checkDragStart(MotionEvent event) {
        // Positive dy is a downward finger movement. Example: with a slop of 16 px, moving from
        // y=100 to y=120 gives dy=20, which starts a pull-from-start drag if the child is at its
        // top.
        float dy = event.getY() - initialY;
        if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
            dragging = 1;
        } else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
            dragging = -1;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // During a refresh the event is taken from the child unless scrolling is enabled, in which
        // case the child scrolls normally.
        if (refreshing) {
            // 刷新中不允许滚动时吃掉所有触摸事件
            return !scrollingWhileRefreshingEnabled;
        }
        if (mode == Mode.DISABLED) {
            return false;
        }
        // Each new press clears any earlier drag direction, so a drag never carries over from a
        // previous gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            initialY = event.getY();
            dragging = 0;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && dragging == 0) {
            checkDragStart(event);
        }
        // Intercepts once a direction is set; later events then go to onTouchEvent.
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return !scrollingWhileRefreshingEnabled;
        }
        // Also records the start point here, because the event reaches this method directly when
        // no child consumed the press.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 没有子视图接收按下事件（如列表为空）时由本控件接收，以便之后可以下拉
            initialY = event.getY();
            dragging = 0;
            return mode != Mode.DISABLED;
        }
        // The drag may only begin here when the child did not take the press, for example an empty
        // list; until a direction is set, events are only consumed when a mode is enabled.
        if (dragging == 0) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                checkDragStart(event);
            }
            if (dragging == 0) {
                return mode != Mode.DISABLED;
            }
        }
        // The same distance is used for the height and for the threshold. Example: a 300 px pull
        // gives 150, which passes a 120 px refresh height.
        int distance = (int) (Math.abs(event.getY() - initialY) / FRICTION);
        // A positive direction resizes the header and a negative one the footer; the other
        // indicator stays at 0.
        LoadingLayout layout = dragging > 0 ? header : footer;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                setHeight(layout, distance);
                if (dragging > 0) {
                    layout.label.setText(distance >= refreshHeight ? "松开立即刷新" : "下拉刷新");
                } else {
                    layout.label.setText(distance >= refreshHeight ? "松开加载更多" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A short pull collapses through onRefreshComplete, which also clears dragging.
                if (distance >= refreshHeight) {
                    startRefreshing(dragging > 0);
                } else {
                    onRefreshComplete();
                }
                return true;
            // A cancelled gesture never starts a refresh.
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                return true;
            default:
                return true;
        }
    }

    /**
     * Sets refreshing before notifying, so a listener that calls onRefreshComplete synchronously
     * leaves the control collapsed and idle.
     */
    private void startRefreshing(boolean fromStart) {
        refreshing = true;
        LoadingLayout layout = fromStart ? header : footer;
        layout.label.setText(fromStart ? "正在刷新…" : "正在加载…");
        // Holds the indicator at exactly refreshHeight while loading, whatever the pull distance
        // was.
        setHeight(layout, refreshHeight);
        dragging = 0;
        // OnRefreshListener takes priority, though the setters already make the two listeners
        // mutually exclusive; the two-way listener is told which direction was pulled.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
