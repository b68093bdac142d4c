/*
 * Single-line marquee text whose scrolling is switched by startScroll and stopScroll. The flag
 * makes isFocused report true and setSelected also triggers the marquee, so the text scrolls
 * without real focus.
 */
package com.neusoft.gopaynt.core.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 单行跑马灯文字（首页公告）：init 之后 startScroll 开始从右向左循环滚动，stopScroll 停止
 */
public class AutoScrollTextView extends AppCompatTextView {

    private int screenWidth;

    private boolean scrolling;

    public AutoScrollTextView(Context context) {
        this(context, null);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without limit.
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
    }

    /**
     * 按屏幕宽度设置最大宽度，使过长的文字需要滚动
     */
    public void init(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        // Caps the width at the screen width in pixels, so text longer than the screen overflows
        // and scrolls.
        setMaxWidth(screenWidth);
    }

    public void startScroll() {
        scrolling = true;
        setSelected(true);
    }

    public void stopScroll() {
        scrolling = false;
        setSelected(false);
    }

    public boolean isScrolling() {
        return scrolling;
    }

    /**
     * 跑马灯只在获得焦点（或选中）时滚动
     */
    @Override
    public boolean isFocused() {
        return scrolling || super.isFocused();
    }
}
