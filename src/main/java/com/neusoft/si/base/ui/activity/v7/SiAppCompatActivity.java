/*
 * AppCompatActivity base that tracks whether it is alive, closes itself on the exit broadcast
 * through an ExitWatcher, and offers toast and navigation helpers.
 */
package com.neusoft.si.base.ui.activity.v7;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.neusoft.si.base.ui.activity.ExitWatcher;

/**
 * 基础 AppCompatActivity: 记录是否存活, 收到退出广播时关闭, 提供提示与跳转
 */
public class SiAppCompatActivity extends AppCompatActivity {

    private boolean live;

    private final ExitWatcher exitWatcher = new ExitWatcher(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        live = true;
        // Registered after live is set; onDestroy undoes both before the superclass tears down.
        exitWatcher.register();
    }

    @Override
    protected void onDestroy() {
        live = false;
        exitWatcher.unregister();
        super.onDestroy();
    }

    public boolean isLive() {
        return live;
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Changes the caller's intent in place, setting only its target class so its extras and flags
     * are kept.
     */
    public void turnTo(Class<?> cls, Intent intent) {
        intent.setClass(this, cls);
        startActivity(intent);
    }
}
