// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout.SwipeToLoadLayout): a layout with
// an optional header (id swipe_refresh_header), the content (id swipe_target, else the first other
// child) and an optional footer (id swipe_load_more_footer). Pulling the content down past the
// trigger distance when it is at its top refreshes, pulling up at its bottom loads more; the
// listeners are called then, or after setRefreshing(true)/setLoadingMore(true).
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Each move and release jumps the content, header and footer straight to the new offset.
 * SwipeToLoadLayout instead scrolls them there with timed animations, so nothing here animates.
 */
public class SwipeToLoadLayout extends ViewGroup {
    private static final int DEFAULT = 0, REFRESHING = 1, LOADING_MORE = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private View header, target, footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private int status = DEFAULT;
    private int offset;
    private float downY;
    private final int touchSlop;
    private final int defaultTrigger;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultTrigger = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    private View childById(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = childById("swipe_refresh_header");
        target = childById("swipe_target");
        footer = childById("swipe_load_more_footer");
        for (int i = 0; target == null && i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c != header && c != footer) {
                target = c;
            }
        }
        if (header != null) {
            header.setVisibility(GONE);
        }
        if (footer != null) {
            footer.setVisibility(GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c == target) {
                c.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            } else {
                measureChild(c, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l, h = b - t;
        if (target != null) {
            target.layout(0, offset, w, offset + h);
        }
        if (header != null) {
            header.layout(0, offset - header.getMeasuredHeight(), w, offset);
        }
        if (footer != null) {
            footer.layout(0, h + offset, w, h + offset + footer.getMeasuredHeight());
        }
    }

    private int triggerOf(View v) {
        return v != null && v.getMeasuredHeight() > 0 ? v.getMeasuredHeight() : defaultTrigger;
    }

    private void setOffset(int y) {
        View trigger = y > 0 ? header : footer;
        if (offset == 0 && y != 0 && trigger instanceof SwipeTrigger) {
            ((SwipeTrigger) trigger).onPrepare();
        }
        offset = y;
        if (header != null) {
            header.setVisibility(y > 0 ? VISIBLE : GONE);
            // The isComplete and automatic flags are always false here. The library passes true
            // for them while it scrolls on its own or once loading has completed.
            if (header instanceof SwipeTrigger) {
                ((SwipeTrigger) header).onMove(y, false, false);
            }
        }
        if (footer != null) {
            footer.setVisibility(y < 0 ? VISIBLE : GONE);
            if (footer instanceof SwipeTrigger) {
                ((SwipeTrigger) footer).onMove(y, false, false);
            }
        }
        requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (status != DEFAULT || target == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                return (dy > touchSlop && refreshEnabled && !target.canScrollVertically(-1))
                        || (dy < -touchSlop && loadMoreEnabled && !target.canScrollVertically(1));
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (status != DEFAULT) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int y = (int) ((ev.getY() - downY) / 2);
                setOffset(y > 0 ? (refreshEnabled ? y : 0) : (loadMoreEnabled ? y : 0));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (offset > 0 && offset >= triggerOf(header)) {
                    setRefreshing(true);
                } else if (offset < 0 && -offset >= triggerOf(footer)) {
                    setLoadingMore(true);
                } else {
                    setOffset(0);
                }
                return true;
            default:
                return true;
        }
    }

    public void setRefreshEnabled(boolean enable) {
        refreshEnabled = enable;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setLoadMoreEnabled(boolean enable) {
        loadMoreEnabled = enable;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public boolean isRefreshing() {
        return status == REFRESHING;
    }

    public boolean isLoadingMore() {
        return status == LOADING_MORE;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing && !refreshEnabled) {
            return;
        }
        if (refreshing && status == DEFAULT) {
            status = REFRESHING;
            setOffset(triggerOf(header));
            if (header instanceof SwipeTrigger) {
                ((SwipeTrigger) header).onRelease();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (status != REFRESHING) {
                        return;
                    }
                    if (header instanceof SwipeRefreshTrigger) {
                        ((SwipeRefreshTrigger) header).onRefresh();
                    }
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
            });
        } else if (!refreshing && status == REFRESHING) {
            finish(header);
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore && !loadMoreEnabled) {
            return;
        }
        if (loadingMore && status == DEFAULT) {
            status = LOADING_MORE;
            setOffset(-triggerOf(footer));
            if (footer instanceof SwipeTrigger) {
                ((SwipeTrigger) footer).onRelease();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (status != LOADING_MORE) {
                        return;
                    }
                    if (footer instanceof SwipeLoadMoreTrigger) {
                        ((SwipeLoadMoreTrigger) footer).onLoadMore();
                    }
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            });
        } else if (!loadingMore && status == LOADING_MORE) {
            finish(footer);
        }
    }

    /**
     * SwipeToLoadLayout keeps the completed state on screen for a short delay and then scrolls
     * back. Here onComplete, the reset to offset 0 and onReset all run in one step with no delay.
     */
    private void finish(View trigger) {
        if (trigger instanceof SwipeTrigger) {
            ((SwipeTrigger) trigger).onComplete();
        }
        status = DEFAULT;
        setOffset(0);
        if (trigger instanceof SwipeTrigger) {
            ((SwipeTrigger) trigger).onReset();
        }
    }
}
