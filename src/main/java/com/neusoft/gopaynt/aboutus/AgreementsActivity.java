/*
 * Shows the user service agreement from the server in a WebView. The address is the base URL from
 * HttpHelper plus "/license/useragreement.htm". The page loads only after JavaScript is enabled
 * and an error handler is installed; if loading fails, the handler replaces the page body with an
 * error message.
 */
package com.neusoft.gopaynt.aboutus;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;

/**
 * 用户服务协议（服务端页面 /license/useragreement.htm）
 */
public class AgreementsActivity extends SiActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webViewAgreement);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }, getString(R.string.core_agreement_title));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initEvent() {
        // JavaScript is needed both by the page and by the javascript: URL that the error handler
        // uses to rewrite the body.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Set before loadUrl so that errors from the first load are caught; it overrides the older
        // four-argument form of onReceivedError.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                view.loadUrl("javascript:document.body.innerHTML=\"数据读取错误!\"");
            }
        });
        webView.loadUrl(HttpHelper.loadBaseHttpUrl(this) + "/license/useragreement.htm");
    }
}
