/*
 * Shows an e-card usage agreement in a WebView, choosing the title and the page by the integer
 * "type" extra. onCreate calls initView, initData and initEvent in that order. initData reads the
 * type before initEvent uses it to pick the URL, so swapping them would always load the type 1
 * page. Both pages sit under the base URL from HttpHelper. When a load fails, the page body is
 * replaced with an error message.
 */
package com.neusoft.gopaynt.ecard;

import android.content.Intent;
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

/**
 * 电子凭证使用协议
 * Description:电子凭证使用协议
 */

public class EcardAgreementsActivity extends SiActivity{

    // 使用协议
    private WebView webView;

    /**
     * Starts at 1 and is overwritten from the intent, with 1 again if the extra is missing. Any
     * value other than 1 or 2 leaves the title empty and loads no page.
     */
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreements);

        this.initView();
        this.initData();
        this.initEvent();

    }

    @Override
    protected void initView(){

        webView = (WebView) findViewById(R.id.webView);

    }

    @Override
    protected void initData(){

        getIntentData();

        String title = "";
        if (type == 1) {
            title = getResources().getString(R.string.ecard_agree_title1);
        } else if (type == 2) {
            title = getResources().getString(R.string.ecard_agree_title2);
        }

        SiActionBar.getTitleAndBackActionBar(
                getSupportActionBar(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                },
                title);

    }

    @Override
    protected void initEvent(){

        if (type == 1){
            loadingWeb(webView, HttpHelper.loadBaseHttpUrl(this) + "/license/ecardlicense.htm");
        }else if (type == 2) {

            loadingWeb(webView, HttpHelper.loadBaseHttpUrl(this) + "/license/ecardlicense.html");
        }
    }

    private void getIntentData() {

        Intent intent = getIntent();

        if (intent == null) {
            finish();
        }

        type = intent.getIntExtra("type", 1);

    }


    /**
     * 加载网页数据
     * @param webView       存放数据的视图控件
     * @param url           地址
     */
    private void loadingWeb(WebView webView, String url) {
        WebSettings ws = webView.getSettings();
        // JavaScript must be on for the error handler below, which rewrites the page through a
        // javascript: URL.
        ws.setJavaScriptEnabled(true);
        ws.setTextSize(WebSettings.TextSize.SMALLER);
        ws.setDefaultTextEncodingName("UTF-8");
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

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Loading a javascript: URL runs the script in the current page. The body's content
            // becomes the error text instead of the WebView's default error page.
            String errorHtml = "javascript:document.body.innerHTML=\""
                    + "数据读取错误!" + "\"";
            view.loadUrl(errorHtml);
        }

    }
}
