/*
 * Thin TenWebView subclass that adds no behaviour of its own.
 */
package com.neusoft.gopaynt.jtcweb.subs.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.neusoft.si.j2clib.webview.views.TenWebView;

/**
 * App 的 J2C WebView，由 R.layout.app_ten_webview 生成。
 */
public class AppTenWebView extends TenWebView {

    /**
     * The three constructors mirror the standard View ones, so XML inflation with or without a
     * style finds a match.
     */
    public AppTenWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AppTenWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppTenWebView(Context context) {
        super(context);
    }
}
