/*
 * Shows one of two agreement pages in a WebView. The int extra "type" picks both the action bar
 * title and which page under the base HTTP URL is loaded; it defaults to 0 when absent or when
 * there is no intent. Type 0 loads chs-license.htm, and any other value loads authorize.htm.
 */
package com.neusoft.gopaynt.epay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;

public class EpayAgreementActivity extends SiActivity {

    private WebView webViewAgreement;
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_agreement);
        // initView must run first because initEvent loads into the WebView it finds; initData
        // reads the intent before choosing the title.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        webViewAgreement = (WebView) findViewById(R.id.webViewAgreement);
    }

    @Override
    protected void initData() {
        getIntentData();
        String title = type == 0 ? "医保电子凭证用户协议" : "用户授权协议";
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, title);
    }

    @Override
    protected void initEvent() {
        getAgreement();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        type = intent.getIntExtra("type", 0);
    }

    @Override
    public void finish() {
        // Every exit, including back, reports RESULT_OK to a caller that started this for a
        // result.
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * 读取网络资料
     */
    private void getAgreement() {
        //type==0 医保电子凭证用户协议
        if (type == 0) {
            loadingWeb(webViewAgreement, HttpHelper.loadBaseHttpUrl(this) + "/license/chs/chs-license.htm");
        } else {
            loadingWeb(webViewAgreement, HttpHelper.loadBaseHttpUrl(this) + "/license/chs/authorize.htm");
        }
    }

    private void loadingWeb(WebView webView, String result) {
        WebSettings webSettings = webView.getSettings();
        // Enables JavaScript for the loaded page, shows text one size smaller, and uses UTF-8 when
        // the page declares no encoding.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextSize(WebSettings.TextSize.SMALLER);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webView.loadUrl(result);
    }
}
