/*
 * Shows a hospital's special-department page in a WebView. The hospital id comes from the
 * "HospitalId" intent extra; if it is empty, the activity finishes. initEvent loads the page only
 * when an id is present, using the base URL with {hosid} replaced by the id. The page loads with
 * JavaScript, zoom and wide-viewport settings, and a load error replaces the page body with an
 * error message.
 */
package com.neusoft.gopaynt.hospital;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;

public class HospitalSpecialActivity extends SiActivity {
    private WebView webViewDetail;

    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_child);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        webViewDetail = (WebView) findViewById(R.id.webViewDetail);
    }

    @Override
    protected void initData() {
        getIntentData();
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HospitalSpecialActivity.this.onBackPressed();
            }
        }, getResources().getString(R.string.activity_hospital_shortcut3));
    }

    @Override
    protected void initEvent() {
        if (StrUtil.isEmpty(id)) {
            return;
        }
        getContent(id);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A missing or empty id closes the screen, and initEvent then skips loading.
        id = intent.getStringExtra("HospitalId");
        if (StrUtil.isEmpty(id)) {
            finish();
        }
    }

    private void getContent(String id) {
        // The {hosid} placeholder in the path is replaced with the hospital id; for example, id 12
        // gives …/specialdept/12.action.
        String url = HttpHelper.loadBaseHttpUrl(this) + "/hospital/v1.0/get/specialdept/{hosid}.action";
        url = url.replace("{hosid}", id);
        loadingWeb(webViewDetail, url);
    }

    private void loadingWeb(WebView webView, String url) {
        WebSettings webSettings = webView.getSettings();
        // Wide viewport with overview mode fits the whole page width to the screen on first load.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //设置此属性，可任意比例缩放
        webSettings.setBuiltInZoomControls(true);
        //设置WebView是否支持使用屏幕控件或手势进行缩放，默认是true，支持缩放
        webSettings.setSupportZoom(true);
        //支持js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Set before loadUrl so the error handler applies to this load.
        webView.setWebViewClient(new customWebViewClient());
        webView.loadUrl(url);
    }

    class customWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // On a load error, a JavaScript URL replaces the body of the displayed page with the
            // error text.
            view.loadUrl("javascript:document.body.innerHTML=\"" + "数据读取错误!"
                    + "\"");
        }
    }
}
