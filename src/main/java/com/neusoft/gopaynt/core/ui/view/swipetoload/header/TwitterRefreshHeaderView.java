/*
 * Provides a header for a swipe-to-load layout that shows a progress bar and a status text, and
 * changes them as the layout reports each stage of a refresh. The trigger distance is 64dp in
 * pixels. An optional title view is hidden when a pull is prepared and shown again on reset, so
 * onPrepare and onReset must come in pairs for the title view to end up visible.
 */
package com.neusoft.gopaynt.core.ui.view.swipetoload.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeRefreshTrigger;
import com.aspsine.swipetoloadlayout.SwipeTrigger;

/**
 * SwipeToLoadLayout 的下拉刷新头：显示“下拉刷新 / 释放刷新 / 正在刷新”。
 * 设置了标题栏（setTitleView）时，下拉过程中隐藏标题栏，复位后再显示。
 */
public class TwitterRefreshHeaderView extends LinearLayout implements SwipeRefreshTrigger, SwipeTrigger {

    private final TextView textViewStatus;

    private final ProgressBar progressBar;

    private final int triggerOffset;

    private View titleView;

    public TwitterRefreshHeaderView(Context context) {
        this(context, null);
    }

    public TwitterRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Only decides the wording in onMove; this header does not itself decide when a refresh
        // starts.
        triggerOffset = (int) (64 * context.getResources().getDisplayMetrics().density);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        textViewStatus = new TextView(context);
        addView(progressBar);
        addView(textViewStatus);
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    @Override
    public void onRefresh() {
        progressBar.setVisibility(VISIBLE);
        textViewStatus.setText("正在刷新…");
    }

    @Override
    public void onPrepare() {
        if (titleView != null) {
            titleView.setVisibility(GONE);
        }
    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // Updates the text only while the user is dragging by hand. Automatic moves and the
        // collapse after completion leave the text set by onRefresh or onComplete unchanged.
        if (!isComplete && !automatic) {
            progressBar.setVisibility(GONE);
            // Example: at density 2.0 the offset is 128 px, so y=130 shows the release prompt and
            // y=100 shows the pull prompt.
            textViewStatus.setText(y >= triggerOffset ? "释放刷新" : "下拉刷新");
        }
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onComplete() {
        progressBar.setVisibility(GONE);
        textViewStatus.setText("刷新完成");
    }

    @Override
    public void onReset() {
        // Clears the text, so a header that becomes visible again starts blank until the next
        // move.
        progressBar.setVisibility(GONE);
        textViewStatus.setText("");
        if (titleView != null) {
            titleView.setVisibility(VISIBLE);
        }
    }
}
