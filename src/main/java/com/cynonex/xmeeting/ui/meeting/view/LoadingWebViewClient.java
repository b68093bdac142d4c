/*
 * Passes each navigation to the WebViewUrlListener and toggles the progress bar around page loads:
 * shown when a page starts, hidden when it finishes.
 */
package com.cynonex.xmeeting.ui.meeting.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cynonex.xmeeting.service.WebViewUrlListener;

/**
 * Shows the progress bar while a page loads and lets the listener decide about each URL the page
 * navigates to.
 */
public class LoadingWebViewClient extends WebViewClient {
    private final Activity activity;
    private final ProgressBar loading;
    private final WebViewUrlListener listener;

    public LoadingWebViewClient(Activity activity, ProgressBar loading, WebViewUrlListener listener) {
        this.activity = activity;
        this.loading = loading;
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Without a listener this returns false, so the WebView loads the URL itself.
        return listener != null && listener.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The bar is not shown once the activity is finishing; hiding it has no such check, so the
        // bar always clears.
        if (loading != null && !activity.isFinishing()) {
            loading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }
}
