// Stand-in for the hyy JsBridge (com.hyy.jsbridge.HyyBridgeWebViewClient, android.webkit flavour):
// puts the bridge script into every page once it has loaded.
package com.hyy.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HyyBridgeWebViewClient extends WebViewClient {
    private final HyyBridgeWebView webView;

    public HyyBridgeWebViewClient(HyyBridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectBridge();
    }
}
