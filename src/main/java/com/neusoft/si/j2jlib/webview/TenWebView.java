/*
 * Provides a bridge WebView on the X5 engine that keeps the library's default behaviour and adds
 * only the standard constructors.
 */
package com.neusoft.si.j2jlib.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * J2J 的桥接 WebView (X5 内核): 页面经 WebViewJavascriptBridge 调用 registerHandler 注册的原生方法
 */
public class TenWebView extends BridgeWebView {

    public TenWebView(Context context) {
        super(context);
    }

    public TenWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TenWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
