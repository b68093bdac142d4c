package com.neusoft.si.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * 基础 Activity: 记录是否存活, 收到退出广播 (com.neusoft.si.action.EXIT) 时关闭, 提供提示与跳转
 */
public abstract class SiActivity extends Activity {

    private boolean live;

    private final ExitWatcher exitWatcher = new ExitWatcher(this);

    /**
     * The exit receiver is registered against this activity from onCreate until onDestroy, and
     * must be removed before destruction or it leaks. The base class never calls initView,
     * initData or initEvent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        live = true;
        exitWatcher.register();
    }

    @Override
    protected void onDestroy() {
        live = false;
        exitWatcher.unregister();
        super.onDestroy();
    }

    /**
     * 初始化界面控件, 由子类在 onCreate 中调用
     */
    public abstract void initView();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 初始化事件
     */
    public abstract void initEvent();

    /**
     * onCreate 之后、onDestroy 之前为 true
     */
    public boolean isLive() {
        return live;
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 用给定的 intent (保留其 extras 与 flags) 打开 cls
     */
    public void turnTo(Class<?> cls, Intent intent) {
        // setClass overwrites any component already in the intent. The caller's intent object is
        // changed.
        intent.setClass(this, cls);
        startActivity(intent);
    }
}
