/*
 * Abstract activity base that declares the three init hooks each subclass implements and forwards
 * keyboard hiding and short toasts to UiHelper, which it shares with SiFragmentActivity.
 */
package com.neusoft.gopaynt.core.ui.activity;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 应用所有普通界面的基类。子类在 onCreate 中设置布局后依次调用 initView、initData、initEvent。
 */
public abstract class SiActivity extends AppCompatActivity {

    /**
     * 查找视图、初始化对象
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 设置监听事件
     */
    protected abstract void initEvent();

    /**
     * 收起软键盘
     */
    protected void hideInputMethod() {
        // Hides the keyboard of the focused view, or of the whole window when nothing has focus.
        UiHelper.hideInputMethod(this);
    }

    /**
     * 收起 view 弹出的软键盘
     */
    protected void hideInputMethod(View view) {
        UiHelper.hideInputMethod(this, view);
    }

    protected void showToast(String msg) {
        UiHelper.showToast(this, msg);
    }
}
