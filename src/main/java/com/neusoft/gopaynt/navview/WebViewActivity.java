/*
 * Shows one web page inside a NavWebView and lets the page drive the screen: the page title
 * replaces the action bar title, load progress drives a progress bar, and scrolling hides or shows
 * the action bar through the NavWebView listener. onCreate runs initView, initData and initEvent
 * in that order. initData builds the action bar that setPageTitle and showOrHide later write to,
 * and both skip their work while it is null.
 */
package com.neusoft.gopaynt.navview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;

/**
 * 通用网页界面：加载 extra "HOME_PAGE" 的网址，标题取网页标题；返回键先在网页内后退。
 * SHOW_SHARE 为 true 时右上角可分享（SHARE_TITLE、SHARE_CONTENT 与网址）。
 */
public class WebViewActivity extends SiActivity implements NavWebView.OnScrollListener {

    public static final String HOME_PAGE = "HOME_PAGE";

    private NavWebView webView;
    private ProgressBar progressBar;
    private ActionBar actionBar;

    private String url;
    private boolean showShare;
    private String shareTitle;
    private String shareContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        webView = (NavWebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // initData has not built the action bar yet at this point, so this hides a title view of
        // the content layout if one exists.
        View pageTitle = findViewById(R.id.textViewTitle);
        if (pageTitle != null) {
            pageTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        url = intent.getStringExtra(HOME_PAGE);
        showShare = intent.getBooleanExtra("SHOW_SHARE", false);
        shareTitle = intent.getStringExtra("SHARE_TITLE");
        shareContent = intent.getStringExtra("SHARE_CONTENT");
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        // The share title, when given, doubles as the first title; otherwise the bar starts blank
        // until onReceivedTitle supplies the page title.
        String title = StrUtil.isNotEmpty(shareTitle) ? shareTitle : "";
        if (showShare) {
            actionBar = SiActionBar.getTitleBackButtonActionBar(getSupportActionBar(), back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share();
                }
            }, getString(R.string.core_share), title);
        } else {
            actionBar = SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), back, title);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initEvent() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setmOnScrollListener(this);
        // Returning false for http and https lets the WebView load them itself; any other scheme
        // returns true, so the WebView does not navigate and nothing else here opens it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http(s) 链接留在本界面内打开
                return !(url.startsWith("http://") || url.startsWith("https://"));
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs 0 to 100; the bar is hidden once it reaches 100 and shown again
                // when a new load reports less.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                setPageTitle(title);
            }
        });
        // Clients are set before this check, and an empty or missing HOME_PAGE closes the screen
        // without loading anything.
        if (StrUtil.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    private void setPageTitle(String title) {
        // Needs a custom action bar view holding R.id.textViewTitle; empty page titles keep the
        // previous text.
        if (actionBar != null && actionBar.getCustomView() != null && StrUtil.isNotEmpty(title)) {
            ((TextView) actionBar.getCustomView().findViewById(R.id.textViewTitle)).setText(title);
        }
    }

    private void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        // The text is the share content, a newline, then the url; without content it is just the
        // url.
        intent.putExtra(Intent.EXTRA_TEXT, (StrUtil.isNotEmpty(shareContent) ? shareContent + "\n" : "") + url);
        startActivity(Intent.createChooser(intent, getString(R.string.core_share)));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Required by NavWebView.OnScrollListener; the raw scroll deltas are not used here.
     */
    @Override
    public void onScrolled(int dx, int dy, int scrollX, int scrollY) {
    }

    @Override
    public void showOrHide(boolean isShow, boolean animate) {
        // A null action bar turns hide and show requests into no-ops.
        if (actionBar != null) {
            if (isShow) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity is torn down.
        webView.destroy();
        super.onDestroy();
    }
}
