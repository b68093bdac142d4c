/*
 * Decides how a link clicked in the bridge WebView is loaded: tel, sms and mailto links go to a
 * system app, and all other links stay in the view.
 */
package com.neusoft.si.j2clib.webview.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.hyy.jsbridge.HyyBridgeWebViewClient;

/**
 * J2C 的 WebViewClient: 页面加载完后注入桥接脚本; 电话、短信、邮件链接交给系统处理, 其余链接在本 WebView 中打开
 */
public class J2CBridgeWebViewClient extends HyyBridgeWebViewClient {

    public J2CBridgeWebViewClient(J2CBridgeWebView webView) {
        super(webView);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A null URL is not matched and falls through to loading in the view.
        if (url != null && (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:"))) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // 没有可处理的应用时忽略
            }
            // Returning true stops the WebView from loading the link itself, even when no app
            // could take it.
            return true;
        }
        // False lets the WebView load the URL in place.
        return false;
    }
}
