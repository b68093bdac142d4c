/*
 * Hosts a NavWebView that loads the URL passed in the HOME_PAGE intent extra, and closes with a
 * toast when that extra is missing or empty. onCreate runs initView, initData and initEvent in
 * that order; initData reads the intent, configures the web view and starts the load, then builds
 * the action bar. Finished pages set the action bar title, progress drives the progress bar, and
 * back walks the web history first. Links with custom schemes go to external apps, and http(s)
 * navigations are reloaded with a Referer header. Page file-chooser requests are offered to
 * WBH5FaceVerifySDK first; otherwise an image chooser opens, and onActivityResult delivers its
 * result to the pending callback and then clears it.
 */
package com.neusoft.gopaynt.commercial;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.home.utils.WBH5FaceVerifySDK;
import com.neusoft.gopaynt.navview.NavWebView;
import com.neusoft.si.lib.lvrip.base.util.FileUtil24;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CommercialH5Activity extends SiActivity implements NavWebView.OnScrollListener{

	/**
	 * Intent extra key. Its value is passed straight to WebView.loadUrl, so it must be a loadable
	 * URL rather than markup.
	 */
	public static final String HOME_PAGE = "HOME_PAGE_HTML";

	/**
	 * 微信支付外链加referer，告诉第三方商户，用户从哪里产生的支付行为
	 */
	public static final String WX_PAY_REFERER = "https://m.qsebao.com";

	private NavWebView webView;
	private ProgressBar progressBar;

	private String homeHtml;
	/**
	 * Becomes true at the first http(s) navigation handled by shouldOverrideUrlLoading that is not
	 * a wx.tenpay.com URL.
	 */
	private boolean isFirstLoad = false;
	/**
	 * Pending single-Uri callback from the legacy openFileChooser overloads. onActivityResult
	 * answers it for FILECHOOSER_RESULTCODE and then nulls it.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Pending multi-Uri callback from onShowFileChooser. onActivityResult answers it for
	 * INPUT_FILE_REQUEST_CODE and then nulls it.
	 */
	private ValueCallback<Uri[]> mFilePathCallback;
	/**
	 * Holds "file:" plus the absolute path of the last temp photo file. It is used as the result
	 * when the camera returns no data Intent.
	 */
	private  String mCameraPhotoPath;
	public static final int INPUT_FILE_REQUEST_CODE = 1;
	private static final int FILECHOOSER_RESULTCODE = 2;

	//actionbar and Title
	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_webview);

		this.initView();
		this.initData();
		this.initEvent();

	}

	@Override
	protected void initView() {

		// Keeps the keyboard hidden on entry and resizes the window when it opens, so focused web
		// form fields stay above it.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		webView = (NavWebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.blue_orginal), PorterDuff.Mode.SRC_IN);

		if ( null == webView ) {
			this.finish();
		}
	}

	@Override
	protected void initData() {
		getIntentData();

		// The back arrow goes through onBackPressed, so it also steps back through web history
		// before closing.
		actionBar = SiActionBar.getTitleAndBackActionBar(getSupportActionBar(),new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		},"南通保");

	}

	@Override
	protected void initEvent() {
		// Registers this activity for scroll events; both listener callbacks below do nothing.
		webView.setmOnScrollListener(this);
	}


	private void getIntentData() {
		Intent intent = getIntent();
		if (null == intent) {
			return;
		}

		homeHtml = intent.getStringExtra(HOME_PAGE);
		// A missing or empty extra means there is nothing to load, so the user sees a network
		// error and the activity closes.
		if (StrUtil.isEmpty(homeHtml)) {
			Toast.makeText(this, getString(R.string.error_network_error), Toast.LENGTH_LONG).show();
			this.finish();
			return;
		}

		loadWebData(homeHtml);

	}



	@Override public void onBackPressed() {
		// Goes back one web page while history exists, and finishes only when the first page is
		// showing.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	private void loadWebData(String homeHtml) {
		loadingWeb(webView, homeHtml);
	}


	/**
	 * 加载web页面
	 */
	private void loadingWeb(WebView webView, String homeHtml) {
		WebSettings webSettings = webView.getSettings();
		// Wide viewport with overview mode fits the page to the screen width. Pinch zoom stays on
		// without the on-screen zoom buttons.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");

		webView.setWebViewClient(new navWebViewClient());
		webView.setWebChromeClient(new navWebChromeClient());

		//init webview setting for face verify
		WBH5FaceVerifySDK.getInstance().setWebViewSettings(webView, getApplicationContext());


		webView.loadUrl(homeHtml);
	}


	@Override public void showOrHide(boolean isShow, boolean isSkipAuto) {
		//do nothing
	}

	@Override public void onScrolled(int dx, int dy, int scrollX, int scrolly) {
		//do nothing
	}

	/**
	 * 处理web view
	 */
	class navWebViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// For example, error code -2 gives "-2数据读取错误!" (data read error), a newline, the
			// description, a newline and the failing URL. JSONObject.quote turns this into a
			// quoted, escaped JS string literal, so quotes and newlines cannot break the
			// javascript: URL.
			String rsData = (errorCode + "数据读取错误!" + "\n" + description + "\n" + failingUrl);
			view.loadUrl("javascript:document.body.textContent=" + JSONObject.quote(rsData));
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			refreshButtonStatus();



			// Only pages with a non-empty title replace the action bar text, which is clipped to
			// one line.
			if (StrUtil.isNotEmpty(view.getTitle()))
			{
				TextView textViewTitle =  (TextView) actionBar.getCustomView().findViewById(R.id.textViewTitle);
				textViewTitle.setText(view.getTitle());
				textViewTitle.setMaxLines(1);
			}
		}

		@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false for a null URL leaves the navigation to the WebView.
			if (null == url) {
				return false;
			}
			try {

				//处理非http和https请求
				if (url.startsWith("weixin://")
						|| url.startsWith("alipays://")
						|| url.startsWith("upwrp://")
						|| url.startsWith("mailto:")
						|| url.startsWith("tel:")
						//其他自定义的scheme
						|| url.startsWith("dianping://")
						) {
					// These schemes cannot be loaded by the WebView and are handed to whatever app
					// handles them. If none does, startActivity throws, and the catch still
					// returns true so the WebView does not try to load the link.
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(intent);

					return true;
				}
			}catch (Exception e){
				return true;
			}

			// Every branch below sets Referer to WX_PAY_REFERER. The URL is reloaded with that
			// header and true is returned, which cancels the WebView's own header-less load.
			Map<String, String> header = new HashMap<>();
			if (url.contains("wx.tenpay.com")) {
				header.put("Referer", WX_PAY_REFERER);
			} else if (!isFirstLoad) {//如果是第一次加载就带refer
				header.put("Referer", WX_PAY_REFERER);
				isFirstLoad = true;
			} else {
				header.put("Referer", WX_PAY_REFERER);
			}
			if (!header.isEmpty()) {
				view.loadUrl(url, header);
				return true;
			}
			view.loadUrl(url);
			return false;
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}
	}

	/**
	 * WebView控件：进度
	 */
	class navWebChromeClient extends WebChromeClient {

		@Override public void onProgressChanged(WebView view, int progress) {
			// The bar reappears on any progress update while hidden and is hidden again at 100.
			if (progressBar.getVisibility() == View.GONE)
				progressBar.setVisibility(View.VISIBLE);
			if (progress == 100)
				progressBar.setVisibility(View.GONE);
			progressBar.setProgress(progress);
		}

		//for Android 5.0
		@Override
		public boolean onShowFileChooser(
				WebView webView, ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {

			//check face data
			if (WBH5FaceVerifySDK.getInstance().recordVideoForApi21(webView, filePathCallback, CommercialH5Activity.this, fileChooserParams)) {
				// The face-verify SDK gets the first chance to answer; if it takes the request, no
				// image chooser is shown.
				return true;
			}
			// Double check that we don't have any existing callbacks
			if(mFilePathCallback != null) {
				// Answers any earlier callback with null before replacing it, so the page is never
				// left waiting on an abandoned chooser.
				mFilePathCallback.onReceiveValue(null);
			}
			mFilePathCallback = filePathCallback;

			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera is offered only when some app can handle ACTION_IMAGE_CAPTURE.
			if(takePictureIntent.resolveActivity(getPackageManager()) != null) {
				// Create the File where the photo should go
				File photoFile = null;
				try {
					photoFile = createImageFile();
					takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
				} catch (IOException ex) {
					// Error occurred while creating the File
					Log.e("WebViewSetting", "Unable to create Image File", ex);
				}

				// Continue only if the File was successfully created
				if (photoFile != null) {
					mCameraPhotoPath = "file:"+photoFile.getAbsolutePath();
					// The photo Uri comes from the app's FileProvider authority, package name plus
					// ".GopayFileProvider", and is set as the capture output.
					Uri photoUri = FileUtil24.getUri24(CommercialH5Activity.this, photoFile, getPackageName() + ".GopayFileProvider");
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					FileUtil24.getIntent24(CommercialH5Activity.this, takePictureIntent, photoUri);
				} else {
					// Without a photo file, the camera option is dropped and the chooser offers
					// only the gallery.
					takePictureIntent = null;
				}
			}

			Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
			contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
			contentSelectionIntent.setType("image/*");

			Intent[] intentArray;
			if(takePictureIntent != null) {
				intentArray = new Intent[]{takePictureIntent};
			} else {
				intentArray = new Intent[0];
			}

			// The chooser wraps the gallery picker and lists the camera intent, if any, as an
			// extra initial choice. Its title "选择图片" means "Select image".
			Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
			chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
			chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择图片");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

			// The picked result comes back in onActivityResult under INPUT_FILE_REQUEST_CODE.
			startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);

			return true;
		}

		// legacy file chooser callbacks
		public void openFileChooser( ValueCallback<Uri> uploadMsg ) {

			// The legacy overloads store the single-Uri callback and open an image picker under
			// FILECHOOSER_RESULTCODE.
			mUploadMessage = uploadMsg;
			Intent i = new Intent( Intent.ACTION_GET_CONTENT );
			i.addCategory( Intent.CATEGORY_OPENABLE );

			i.setType( "image/*" );
			startActivityForResult( Intent.createChooser( i, "选择图片" ), FILECHOOSER_RESULTCODE );

		}

		public void openFileChooser( ValueCallback uploadMsgs, String acceptType ) {
			// As with onShowFileChooser, the face-verify SDK is asked first, and a true answer
			// ends handling here.
			if (WBH5FaceVerifySDK.getInstance().recordVideoForApiBelow21(uploadMsgs, acceptType, CommercialH5Activity.this)) {
				return;
			}
			mUploadMessage = uploadMsgs;
			Intent i = new Intent( Intent.ACTION_GET_CONTENT );
			i.addCategory( Intent.CATEGORY_OPENABLE );

			i.setType( "image/*" );
			startActivityForResult( Intent.createChooser( i, "选择图片" ), FILECHOOSER_RESULTCODE );
		}

		public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			if (WBH5FaceVerifySDK.getInstance().recordVideoForApiBelow21(uploadMsg, acceptType, CommercialH5Activity.this)) {
				return;
			}
			mUploadMessage = uploadMsg;
			Intent i = new Intent( Intent.ACTION_GET_CONTENT );
			i.addCategory( Intent.CATEGORY_OPENABLE );
			i.setType( "image/*" );
			startActivityForResult( Intent.createChooser( i, "选择图片" ), FILECHOOSER_RESULTCODE );

		}

	}

	private void refreshButtonStatus() {
	}


	@Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		//check face data
		if (WBH5FaceVerifySDK.getInstance().receiveH5FaceVerifyResult(requestCode, resultCode, intent)) {
			return;
		}

		if(requestCode==FILECHOOSER_RESULTCODE) {
			// Without a pending legacy callback there is nobody to answer, so the result is
			// dropped.
			if (null == mUploadMessage){
				return;
			}

			// A cancelled pick or a missing Intent yields a null result, which is still delivered
			// below.
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();

			if (result != null) {
				String path = result.toString();
				if (path.startsWith("content://")) {
					// Assumes the query returns a row whose DATA column holds a file path; a null
					// cursor or empty result would throw here.
					Cursor cursor = getContentResolver().query(result, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
					cursor.moveToFirst();
					path = cursor.getString(0);
					cursor.close();
				}

				if (path.startsWith("file://")) {
					path = path.replace("file://", "");
				}

				if(!StrUtil.isEmpty(path)) {
					result = Uri.parse("file:///" + path);
				}
			}

			// The callback is answered exactly once and then cleared, so the next chooser request
			// starts clean.
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;

		}else if(requestCode==INPUT_FILE_REQUEST_CODE && mFilePathCallback!=null) {

			// Stays null unless the result is OK, which tells the page that nothing was chosen.
			Uri[] results = null;

			// Check that the response is a good one
			if(resultCode == RESULT_OK) {
				// A camera capture written to EXTRA_OUTPUT usually returns no data Uri, so the
				// stored photo path is used instead.
				if(intent == null || intent.getData() == null) {
					// If there is not data, then we may have taken a photo
					if(mCameraPhotoPath != null) {
						results = new Uri[]{Uri.parse(mCameraPhotoPath)};
					}
				} else {
					String dataString = intent.getDataString();
					if(dataString != null) {
						results = new Uri[]{Uri.parse(dataString)};
					}
				}
			}

			mFilePathCallback.onReceiveValue(results);
			mFilePathCallback = null;

		} else{

			// Request codes not handled here fall through to the superclass.
			super.onActivityResult(requestCode, resultCode, intent);
		}


	}

	/**
	 * Creates an empty temp file in the app's external Pictures directory. Its name is "JPEG_"
	 * plus a yyyyMMdd_HHmmss timestamp, an underscore, random digits added by createTempFile, and
	 * ".jpg". As a side effect it records the file's path in mCameraPhotoPath.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = getExternalFilesDir(
				Environment.DIRECTORY_PICTURES);
		File imageFile = File.createTempFile(
				imageFileName,  /* prefix */
				".jpg",         /* suffix */
				storageDir      /* directory */
		);

		mCameraPhotoPath = "file:" + imageFile.getAbsolutePath();
		return imageFile;
	}


	@Override protected void onDestroy() {

		// Clears the cache, including disk files, before destroying the WebView, and only then
		// calls super.
		if (null != webView) {
			webView.clearCache(true);
			webView.destroy();
		}
		super.onDestroy();
	}
}
