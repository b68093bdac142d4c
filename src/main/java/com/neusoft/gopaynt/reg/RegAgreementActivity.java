/*
 * Shows the registration agreement page, served at the base URL plus "/license/reglicense.html",
 * in a WebView with a confirm button. The page closes through either the button or back, and both
 * paths return RESULT_OK to the caller. If loading fails, the page body is replaced with an error
 * message.
 */
package com.neusoft.gopaynt.reg;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;

/**
 * 挂号：查看协议
 *
 */
public class RegAgreementActivity extends SiActivity {
    private Button buttonOk;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreements_reg);

        // initView must run first, because initData and initEvent use the views it looks up.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.webView);
        buttonOk = (Button) findViewById(R.id.buttonOk);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleActionBar(getSupportActionBar(),getResources().getString(R.string.activity_reg_confirm_agreements));
    }

    @Override
    protected void initEvent() {
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 加载显示网页
        loadingWeb(webView, HttpHelper.loadBaseHttpUrl(this) + "/license/reglicense.html");
    }

    /**
     * Setting RESULT_OK on back as well as in finish means the caller sees RESULT_OK however the
     * page is closed.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * 加载显示网页
     * @param webView 显示页面
     * @param url URL地址
     */
    private void loadingWeb(WebView webView,String url) {
        WebSettings ws=webView.getSettings();
        // JavaScript must stay enabled, because onReceivedError writes its message through a
        // javascript: URL.
        ws.setJavaScriptEnabled(true); //可用JS
        ws.setTextSize(WebSettings.TextSize.SMALLER); //设置字体大小，适应屏幕，貌似效果不大
        ws.setDefaultTextEncodingName("UTF-8");//设置默认为utf-8

        // Setting a WebViewClient keeps loads inside this WebView. The empty start and finish
        // overrides add no behaviour.
        webView.setWebViewClient(new WebViewClientLoader());
        webView.loadUrl(url);
    }

    class WebViewClientLoader extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {}

        @Override
        public void onPageFinished(WebView view, String url) {}

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // This replaces whatever the page body holds with a fixed error text, instead of the
            // WebView's own error page.
            view.loadUrl("javascript:document.body.innerHTML=\"" +
                    "数据读取错误!" +
                    "\"");
        }
    }
}
