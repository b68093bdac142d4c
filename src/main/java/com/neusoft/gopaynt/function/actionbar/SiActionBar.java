/*
 * Configures an AppCompat ActionBar to show the shared core_title_bar custom view instead of its
 * own title, then reveals and wires only the controls a given screen needs. Each public method
 * takes a possibly null ActionBar, does nothing when it is null, and returns it unchanged.
 * Otherwise it calls setup to install the view and set the title, then calls show for each control
 * it wants visible, passing that control's listener.
 */
package com.neusoft.gopaynt.function.actionbar;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.neusoft.gopaynt.R;

/**
 * Action Bar 工具类：给 AppCompat 的 ActionBar 设置自定义视图（R.layout.core_title_bar），
 * 视图中有返回（imageViewBack）、关闭（textViewClose）、搜索框（autoCompleteTextViewSearch）、
 * 标题（textViewTitle）、右侧图片按钮（imageButtonRight）和右侧文字按钮（textButtonAction），按需显示。
 */
public class SiActionBar {

    /**
     * Turns off the home, title and logo areas so only the custom view is drawn, and zero
     * elevation removes the bar's shadow. setCustomView receives the layout id, so each call
     * installs a freshly inflated bar, and controls made visible by an earlier call do not carry
     * over.
     */
    private static View setup(ActionBar actionBar, String title) {
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setElevation(0);
        actionBar.setCustomView(R.layout.core_title_bar);
        View view = actionBar.getCustomView();
        ((TextView) view.findViewById(R.id.textViewTitle)).setText(title);
        return view;
    }

    /**
     * Every id passed must exist in core_title_bar. A missing view makes findViewById return null,
     * and the next line then throws NullPointerException.
     */
    private static void show(View bar, int id, View.OnClickListener listener) {
        View view = bar.findViewById(id);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(listener);
    }

    /**
     * 只有标题
     */
    public static ActionBar getTitleActionBar(ActionBar actionBar, String title) {
        // getSupportActionBar can return null, for example under a theme without an action bar. In
        // that case nothing is changed and null is returned.
        if (actionBar != null) {
            setup(actionBar, title);
        }
        return actionBar;
    }

    /**
     * 标题 + 返回
     */
    public static ActionBar getTitleAndBackActionBar(ActionBar actionBar, View.OnClickListener backListener, String title) {
        if (actionBar != null) {
            show(setup(actionBar, title), R.id.imageViewBack, backListener);
        }
        return actionBar;
    }

    /**
     * 标题 + 返回 + 右侧图片按钮
     */
    public static ActionBar getTitleBackImgbtnActionBar(ActionBar actionBar, View.OnClickListener backListener,
                                                        View.OnClickListener imgListener, String title, int imgResId) {
        if (actionBar != null) {
            View bar = setup(actionBar, title);
            show(bar, R.id.imageViewBack, backListener);
            show(bar, R.id.imageButtonRight, imgListener);
            ((ImageButton) bar.findViewById(R.id.imageButtonRight)).setImageResource(imgResId);
        }
        return actionBar;
    }

    /**
     * 标题 + 返回 + 右侧文字按钮
     */
    public static ActionBar getTitleBackButtonActionBar(ActionBar actionBar, View.OnClickListener backListener,
                                                        View.OnClickListener buttonListener, String buttonText, String title) {
        if (actionBar != null) {
            View bar = setup(actionBar, title);
            show(bar, R.id.imageViewBack, backListener);
            show(bar, R.id.textButtonAction, buttonListener);
            ((TextView) bar.findViewById(R.id.textButtonAction)).setText(buttonText);
        }
        return actionBar;
    }

    /**
     * 标题 + 返回 + 右侧“添加”按钮
     */
    public static ActionBar getTitleBackAddActionBar(ActionBar actionBar, View.OnClickListener backListener,
                                                     View.OnClickListener addListener, String title) {
        if (actionBar != null) {
            View bar = setup(actionBar, title);
            show(bar, R.id.imageViewBack, backListener);
            // This method reuses imageButtonRight, with the platform add icon, so it cannot be
            // combined with the image or search variants on one bar.
            show(bar, R.id.imageButtonRight, addListener);
            ((ImageButton) bar.findViewById(R.id.imageButtonRight)).setImageResource(android.R.drawable.ic_input_add);
        }
        return actionBar;
    }

    /**
     * 标题 + 返回 + 关闭（网页界面：返回上一页、关闭界面）
     */
    public static ActionBar getTitleBackCloseActionBar(ActionBar actionBar, View.OnClickListener backListener,
                                                       View.OnClickListener closeListener, String title) {
        if (actionBar != null) {
            View bar = setup(actionBar, title);
            show(bar, R.id.imageViewBack, backListener);
            show(bar, R.id.textViewClose, closeListener);
        }
        return actionBar;
    }

    /**
     * 返回 + 搜索框 + 搜索按钮（搜索框 id 为 autoCompleteTextViewSearch）
     */
    public static ActionBar getHomeSearchActionBar(ActionBar actionBar, View.OnClickListener backListener,
                                                   View.OnClickListener searchListener) {
        if (actionBar != null) {
            // The title is set empty and then hidden, and the search box is only made visible. No
            // listener is attached to the search box here, so any text handling must be attached
            // elsewhere through the autoCompleteTextViewSearch id.
            View bar = setup(actionBar, "");
            show(bar, R.id.imageViewBack, backListener);
            bar.findViewById(R.id.textViewTitle).setVisibility(View.GONE);
            bar.findViewById(R.id.autoCompleteTextViewSearch).setVisibility(View.VISIBLE);
            // The right image button becomes the search trigger, shown with the blue search icon.
            show(bar, R.id.imageButtonRight, searchListener);
            ((ImageButton) bar.findViewById(R.id.imageButtonRight)).setImageResource(R.drawable.ico_search_blue);
        }
        return actionBar;
    }
}
