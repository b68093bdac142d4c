/*
 * Puts the core_title_bar layout inside a layout Toolbar and reveals the controls each method asks
 * for. setup adds the bar only once, tagged so later calls find and reuse it, and sets the title.
 * show then makes a control visible and attaches its listener.
 */
package com.neusoft.gopaynt.function.actionbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.neusoft.gopaynt.R;

/**
 * Toolbar 工具类：把 R.layout.core_title_bar 放进布局中的 Toolbar，按需显示返回、标题和右侧按钮
 * （文字按钮 id 为 textButtonAction）。
 */
public class SiToolBar {

    private static final String BAR_TAG = "core_title_bar";

    private static View setup(Toolbar toolbar, String title) {
        // Clears the Toolbar's own title and zeroes its content insets, so only the custom bar
        // shows and it spans the full width.
        toolbar.setTitle("");
        toolbar.setContentInsetsAbsolute(0, 0);
        // Because the bar is reused, controls shown by an earlier call stay visible; calling a
        // simpler method afterwards does not hide them.
        View bar = toolbar.findViewWithTag(BAR_TAG);
        if (bar == null) {
            // Inflated with attachToRoot false, so that Toolbar.LayoutParams can be given
            // explicitly in addView.
            bar = LayoutInflater.from(toolbar.getContext()).inflate(R.layout.core_title_bar, toolbar, false);
            bar.setTag(BAR_TAG);
            toolbar.addView(bar, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ((TextView) bar.findViewById(R.id.textViewTitle)).setText(title);
        return bar;
    }

    private static void show(View bar, int id, View.OnClickListener listener) {
        View view = bar.findViewById(id);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(listener);
    }

    public static Toolbar getTitleToolBar(Toolbar toolbar, String title) {
        // The toolbar must be non-null, because setup calls methods on it directly.
        setup(toolbar, title);
        return toolbar;
    }

    public static Toolbar getTitleAndBackToolBar(Toolbar toolbar, View.OnClickListener backListener, String title) {
        show(setup(toolbar, title), R.id.imageViewBack, backListener);
        return toolbar;
    }

    /**
     * 标题 + 右侧图片按钮（消息设置等）
     */
    public static Toolbar getTitleAndImageButton(Toolbar toolbar, View.OnClickListener imgListener, String title) {
        View bar = setup(toolbar, title);
        show(bar, R.id.imageButtonRight, imgListener);
        ((ImageButton) bar.findViewById(R.id.imageButtonRight)).setImageResource(android.R.drawable.ic_menu_manage);
        return toolbar;
    }

    /**
     * 标题 + 返回 + 右侧文字按钮
     */
    public static Toolbar getTitleAndTextButton(Toolbar toolbar, View.OnClickListener backListener,
                                                View.OnClickListener buttonListener, String title, String buttonText) {
        View bar = setup(toolbar, title);
        show(bar, R.id.imageViewBack, backListener);
        show(bar, R.id.textButtonAction, buttonListener);
        ((TextView) bar.findViewById(R.id.textButtonAction)).setText(buttonText);
        return toolbar;
    }
}
