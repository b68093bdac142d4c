/*
 * Shows a hospital's introduction page in a WebView. The id comes from the launching intent's
 * "HospitalId" extra, and the action bar gets a title and a back button. The page URL is built
 * from the base HTTP URL with that id placed in the path. onCreate runs initView, initData and
 * initEvent in that order, so the WebView and id are set before loading; a missing id finishes the
 * activity and skips loading.
 */
package com.neusoft.gopaynt.hospital;

import android.annotation.SuppressLint;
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

public class HospitalDescriptionActivity extends SiActivity {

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
		SiActionBar.getTitleAndBackActionBar(getSupportActionBar(),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				},
				getResources().getString(
						R.string.activity_hospital_shortcut4));
	}

	@Override
	protected void initEvent() {
		String hospitalId = id;
		// no hospital id: the activity is already finishing
		if (StrUtil.isEmpty(hospitalId)) {
			return;
		}
		getContent(hospitalId);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		// With no intent, id stays null and the activity does not finish, so initEvent skips
		// loading and the page stays blank.
		if (intent == null) {
			return;
		} else {
			id = intent.getStringExtra("HospitalId");
			if (StrUtil.isEmpty(id)) {
				finish();
			}
		}
	}

	/**
	 * 显示HTML内容
	 * 
	 * @param hospitalId
	 */
	private void getContent(String hospitalId) {
		// The id replaces {hosid} as given, without URL encoding; id 12 gives the base URL
		// followed by /hospital/v1.0/get/introduction/12.action.
		loadingWeb(webViewDetail, HttpHelper.loadBaseHttpUrl(this)
				+ "/hospital/v1.0/get/introduction/{hosid}.action".replace(
						"{hosid}", hospitalId));
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadingWeb(WebView webView, String url) {
		WebSettings webSettings = webView.getSettings();
		// Wide viewport plus overview mode fits the page to the screen width on first load, and
		// zoom lets users enlarge it.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		// The client is set before loadUrl so its error handler also covers this first load.
		webView.setWebViewClient(new customWebViewClient());
		webView.loadUrl(url);
	}

	class customWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Replaces the page body with a fixed error message through a javascript: URL, which
			// needs the JavaScript setting enabled in loadingWeb.
			view.loadUrl("javascript:document.body.innerHTML=\""
					+ "数据读取错误!" + "\"");
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}
	}

}
