/*
 * Provides a bridge WebView whose pages call native handlers, and supplies a
 * J2CBridgeWebViewClient for it in place of the library's default client.
 */
package com.neusoft.si.j2clib.webview.base;

import android.content.Context;
import android.util.AttributeSet;

import com.hyy.jsbridge.HyyBridgeWebView;
import com.hyy.jsbridge.HyyBridgeWebViewClient;

/**
 * J2C 的桥接 WebView: 页面经 WebViewJavascriptBridge 调用 registerHandler 注册的原生方法,
 * 默认使用 {@link J2CBridgeWebViewClient}
 */
public class J2CBridgeWebView extends HyyBridgeWebView {

    public J2CBridgeWebView(Context context) {
        super(context);
    }

    public J2CBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public J2CBridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The base class calls this to create its client, so every instance of this view gets the
     * phone, SMS and mail link handling.
     */
    @Override
    protected HyyBridgeWebViewClient generateBridgeWebViewClient() {
        return new J2CBridgeWebViewClient(this);
    }
}
