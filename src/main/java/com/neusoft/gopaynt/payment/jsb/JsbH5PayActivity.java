/*
 * Shows a bank payment page handed over as an HTML string and reports the outcome through the
 * activity result. onCreate runs initView, initData and initEvent in that order, so the WebView
 * exists before initData configures it. initData loads the HTML, and a WebViewClient inspects
 * every navigation for the agreed return address; other navigations load normally, and load errors
 * replace the page body with an error text.
 */
package com.neusoft.gopaynt.payment.jsb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;

import org.json.JSONObject;

/**
 * 江苏银行H5支付页面："HOME_PAGE_HTML" 为银行返回的支付页面（HTML）。
 * 银行页面跳到支付时约定的返回地址后以 RESULT_OK 关闭，由调用方再查询订单状态；返回键为取消。
 */
public class JsbH5PayActivity extends SiActivity {

    public final static String HOME_PAGE = "HOME_PAGE_HTML";

    private WebView webView;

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
        webView = (WebView) findViewById(R.id.webView);
        // The progress bar is hidden since nothing here drives it; the null check tolerates a
        // layout without one.
        View progressBar = findViewById(R.id.progressBar);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.jsb_h5_pay_title));
        String html = getIntent().getStringExtra(HOME_PAGE);
        // With no HTML there is nothing to show, so the screen closes as canceled; the return
        // skips the WebView setup that follows.
        if (StrUtil.isEmpty(html)) {
            Toast.makeText(this, getString(R.string.error_network_error), Toast.LENGTH_LONG).show();
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        WebSettings settings = webView.getSettings();
        // JavaScript is needed both for scripts in the bank page and for the javascript: URL that
        // writes the error text.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isReturnUrl(url)) {
                    setResult(Activity.RESULT_OK);
                    finish();
                    // Returning true keeps the WebView from loading the return address; the caller
                    // learns the outcome only from RESULT_OK.
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                String errorText = errorCode + "数据读取错误!\n" + description + "\n" + failingUrl;
                // JSONObject.quote turns the text into a quoted JavaScript string literal,
                // escaping quotes and newlines, so the injected statement stays valid.
                view.loadUrl("javascript:document.body.innerText=" + JSONObject.quote(errorText));
            }
        });
        // A null base URL gives the page an about:blank origin, so relative links in the bank HTML
        // cannot resolve; the markup is decoded as UTF-8.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /**
     * JsbInfoActivity 下单时给银行的返回地址
     */
    private boolean isReturnUrl(String url) {
        // The whole URL must match, ignoring only case; an extra query parameter or a different
        // account id means no match, and the account id is read at each check.
        return url != null && url.equalsIgnoreCase("http://pay.example/info?id=" + LoginModel.getLoginAccount());
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
