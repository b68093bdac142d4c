/*
 * Extends the j2jlib base activity with one stored field and one back-mode switch.
 */
package com.neusoft.gopaynt.jtjWeb;

import android.os.Bundle;

import com.neusoft.si.j2jlib.webview.BaseSiWebViewActivity;

/**
 * App 内的 J2J 网页容器基类：在 j2jlib 的 BaseSiWebViewActivity 上保存页面标题（title），
 * 并提供把返回键交给网页历史的开关。
 */
public class LocalBaseSiWebViewActivity extends BaseSiWebViewActivity {

    protected String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so title is already set for anything the base onCreate
        // triggers; it is null when the intent has no title extra.
        title = getIntent().getStringExtra(INTENT_PARAM_TITLE);
        super.onCreate(savedInstanceState);
    }

    /**
     * 标题栏返回：网页能后退则后退，否则关闭页面
     */
    protected void setActionBarBackFunctionWeb() {
        goBackDoFunction = GO_BACK_DO_FUNCTION_WEB;
    }
}
