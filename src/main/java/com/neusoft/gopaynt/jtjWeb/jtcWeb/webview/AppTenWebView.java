/*
 * App-level subclass of the package's TenWebView that adds no behaviour. Each constructor forwards
 * its arguments to the matching superclass constructor, so the view can be inflated from XML or
 * built in code.
 */
package com.neusoft.gopaynt.jtjWeb.jtcWeb.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.neusoft.gopaynt.jtjWeb.jtcWeb.views.TenWebView;

/**
 * App 的 J2J WebView，由 R.layout.view_appten_webview 生成
 */
public class AppTenWebView extends TenWebView {

    public AppTenWebView(Context context) {
        super(context);
    }

    public AppTenWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The three-argument form also passes the default style attribute through unchanged.
     */
    public AppTenWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
