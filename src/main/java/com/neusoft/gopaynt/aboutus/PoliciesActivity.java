/*
 * Shows an agreement page in a WebView. onCreate binds the view, sets a title bar whose back arrow
 * finishes the activity, and then loads the base HTTP URL plus a fixed agreement path.
 */
package com.neusoft.gopaynt.aboutus;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;

public class PoliciesActivity extends SiActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreements);
        initView();
        initData();
        initEvent();
        // Runs after initView so the webView field is already bound.
        loadingWeb(webView, HttpHelper.loadBaseHttpUrl(this) + "/license/agreement.htm");
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }, getResources().getString(R.string.activity_policy_title));
    }

    @Override
    protected void initEvent() {

    }

    private void loadingWeb(WebView webView, String url) {
        // JavaScript must stay on: onReceivedError rewrites the page through a javascript: URL.
        webView.getSettings().setJavaScriptEnabled(true);//设置能够解析Javascript
        webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClientLoader());
        webView.loadUrl(url);
    }

    class WebViewClientLoader extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        /**
         * On a load error the page body is replaced with a fixed error message by running script
         * in the page.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            view.loadUrl("javascript:document.body.innerHTML=\""
                    + "数据读取错误!"
                    + "\"");
        }
    }
}
