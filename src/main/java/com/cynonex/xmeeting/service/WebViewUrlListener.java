package com.cynonex.xmeeting.service;

import android.webkit.WebView;

/**
 * Decides about the URLs a meeting web page navigates to; true when the app took the URL over.
 */
public interface WebViewUrlListener {
    /**
     * Returning false lets the WebView load the URL itself.
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);
}
