/*
 * Shows a web page in a WebView, taking the page address from the "AdContentUrl" extra and an
 * optional "title" extra. The title goes into an action bar whose back button closes the screen.
 * onCreate runs initView before initData, because initData loads the page into the WebView that
 * initView looks up.
 */
package com.neusoft.gopaynt.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;

public class AdContentActivity extends SiActivity {

	private String title;
	private String url;
	private WebView webViewAdDetail;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_content);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		webViewAdDetail = (WebView) findViewById(R.id.webViewAdDetail);
	}

	@Override
	protected void initEvent() {
	}

	@Override
	protected void initData() {
		getIntentData();
		// A missing or empty title falls back to the ad_detail_title string.
		if (StrUtil.isEmpty(title)) {
			title = getString(R.string.ad_detail_title);
		}
		SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, title);

		url = getIntent().getStringExtra("AdContentUrl");
		// With no URL there is nothing to show, so the activity closes right away.
		if (!StrUtil.isEmpty(url)) {
			loadingWeb(webViewAdDetail, url);
		} else {
			finish();
		}
	}


	/**
	 * 获取上一个页面数据
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		// Without an intent the method returns early and both fields stay null.
		if (intent == null) {
			return;
		}
		title = intent.getStringExtra("title");
		url = getIntent().getStringExtra("AdContentUrl");
	}


	/**
	 * 加载网页
	 */
	private void loadingWeb(WebView webView, final String url) {

		WebSettings webSettings = webView.getSettings();
		// A wide viewport together with overview mode lays the page out for its own width, then
		// scales it down to fit the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		// UTF-8 is used for pages that don't declare their own text encoding.
		webSettings.setDefaultTextEncodingName("UTF-8");
		webView.loadUrl(url);
	}
}
