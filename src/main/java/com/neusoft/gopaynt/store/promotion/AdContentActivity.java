/*
 * Shows an ad page in a WebView. The title bar's back button finishes the activity, and the page
 * comes from the URL passed in the AdContentUrl extra. The screen closes itself at once when that
 * extra is missing.
 */
package com.neusoft.gopaynt.store.promotion;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;

public class AdContentActivity extends SiActivity{

	private WebView webViewAdDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_content);
		// initView must run before initData, because initData hands the WebView field to
		// loadingWeb.
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		webViewAdDetail = (WebView) findViewById(R.id.webViewAdDetail);
	}

	@Override
	protected void initData() {
		SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				finish();
            }
        }, getResources().getString(R.string.promotion_ad_title));
		String adContentUrl = getIntent().getStringExtra("AdContentUrl");
		// Only a missing extra closes the screen; an empty string is still passed to loadUrl.
		if (adContentUrl==null) {
			finish();
			return;
		}
		loadingWeb(webViewAdDetail, adContentUrl);
	}

	/**
	 * 加载url
	 * @param webView
	 * @param url
	 */
	private void loadingWeb(WebView webView, String url) {
		//设置支持缩放与js等
		WebSettings webSettings = webView.getSettings();
		// Wide viewport with overview mode fits the page width to the screen, and the zoom
		// settings let the user enlarge it.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webView.loadUrl(url);
	}

	@Override
	protected void initEvent() {
	}

}
