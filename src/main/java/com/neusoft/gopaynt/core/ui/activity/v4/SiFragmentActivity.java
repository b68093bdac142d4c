/*
 * Base for activities that host fragments: the init hooks are optional no-ops here, and keyboard,
 * toast and greyscale actions forward to UiHelper.
 */
package com.neusoft.gopaynt.core.ui.activity.v4;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.neusoft.gopaynt.core.ui.activity.UiHelper;

/**
 * 承载 Fragment 的界面基类。子类在 onCreate 中设置布局后调用 initView、initData、initEvent。
 */
public abstract class SiFragmentActivity extends AppCompatActivity {

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initEvent() {
    }

    /**
     * 收起软键盘
     */
    protected void hideInputMethod() {
        // Falls back to the whole window when no view has focus.
        UiHelper.hideInputMethod(this);
    }

    protected void hideInputMethod(View view) {
        UiHelper.hideInputMethod(this, view);
    }

    protected void showToast(String msg) {
        UiHelper.showToast(this, msg);
    }

    /**
     * 整个界面显示为黑白
     */
    protected void switchToBlackAndWhite() {
        // The filter sits on the decor view, so every hosted fragment turns grey too.
        UiHelper.switchToBlackAndWhite(this);
    }
}
