/*
 * Subclass of the j2jlib TenWebView that adds no behaviour. Each of its three constructors passes
 * its arguments unchanged to the matching superclass constructor.
 */
package com.neusoft.gopaynt.jtjWeb.jtcWeb.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TenView 使用的桥接 WebView（j2jlib 的 TenWebView，经 registerHandler 注册原生方法）
 */
public class TenWebView extends com.neusoft.si.j2jlib.webview.TenWebView {

    public TenWebView(Context context) {
        super(context);
    }

    /**
     * This is the form the layout inflater calls, passing the XML attribute set.
     */
    public TenWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TenWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
