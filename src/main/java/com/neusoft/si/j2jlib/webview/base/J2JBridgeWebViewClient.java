/*
 * Routes links clicked in a bridge WebView: tel, sms and mailto links open in a system app, and
 * other links go through the bridge client's own handling.
 */
package com.neusoft.si.j2jlib.webview.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.tencent.smtt.sdk.WebView;

/**
 * J2J 的 WebViewClient: 页面加载完后注入桥接脚本; 电话、短信、邮件链接交给系统处理, 其余链接在本 WebView 中打开
 */
public class J2JBridgeWebViewClient extends BridgeWebViewClient {

    private Context context;

    /**
     * Uses the WebView's own context to start the external apps.
     */
    public J2JBridgeWebViewClient(BridgeWebView webView) {
        this(webView.getContext(), webView);
    }

    public J2JBridgeWebViewClient(Context context, BridgeWebView webView) {
        super(webView);
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // NEW_TASK is added because the stored context may not be an Activity.
        if (url != null && (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:"))) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // 没有可处理的应用时忽略
            }
            // Returning true stops the WebView from loading the link, even when no app could take
            // it.
            return true;
        }
        // Other URLs, including the bridge's own messages, are left to BridgeWebViewClient.
        return super.shouldOverrideUrlLoading(view, url);
    }
}
