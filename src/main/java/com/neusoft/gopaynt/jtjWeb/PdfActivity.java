/*
 * Shows a PDF from a URL passed in the launching intent, keeping it as a local file named after
 * the URL's last path segment. On start it either shows a copy saved earlier or downloads the file
 * on a worker thread, sending the saved login token as a bearer header. After a download, the
 * worker posts message 0 to a main-thread handler, which renders the file. The file field is set
 * in initEvent before any download and is also used by the share action. A failed or empty
 * download deletes the partial file and closes the screen.
 */
package com.neusoft.gopaynt.jtjWeb;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.core.helper.AppSystem;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.provider.MyFileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * PDF预览页面
 */
public class PdfActivity extends SiActivity {

	public static final String TYPE = "PdfActivity.TYPE";
	public static final String TYPE_PUB = "PdfActivity.TYPE.PUB";
	public static final String TYPE_PRI = "PdfActivity.TYPE.PRI";

	private PDFView pdfView;
	private DrugLoadingDialog loadingDialog;
	/**
	 * Set only from the "url" intent extra; stays null when the extra is missing or empty.
	 */
	private String url;			// 完整url
	private Handler handler;	// 消息处理
	/**
	 * Written by the download thread and read by it after the try block; true only when the whole
	 * body was copied.
	 */
	private boolean downSuccess = false;
	/**
	 * Local target for the PDF; assigned in initEvent and used by the download, rendering and
	 * sharing.
	 */
	private File file = null;
	/**
	 * Kept so onDestroy can stop the download thread's message loop.
	 */
	private volatile Looper downLooper;	// 下载线程的Looper
	String requestApiUrl = "";

	private static final String url_pdf = "/person/mobile/ehrss-si-person/api/";
	private static final String url_pdf_pub = "/enterprise/ehrss-si-enterprise/api/";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rights_pdf);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		pdfView = (PDFView)findViewById(R.id.pdfView);
		loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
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
				}, "PDF预览");
		SiActionBar.getTitleBackImgbtnActionBar(getSupportActionBar(),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						shareFile(file);
					}
				}, "PDF预览", R.drawable.ico_rights_share);
	}

	@Override
	protected void initEvent() {
		// The handler must exist before downPdf starts, because the worker thread posts to it
		// after a successful download.
		initHandler();

		if (url != null) {
			if (loadingDialog != null && !loadingDialog.isShow()) {
				loadingDialog.showLoading(null);
			}
			// 以url中的文件名作为本地保存的文件名
			String pdfUrl = url;
			// Example: a URL ending in "files/report.pdf" gives the position of the last slash and
			// fileName "report.pdf"; a URL with no slash gives position -1 and the whole string as
			// the name.
			int position = pdfUrl.lastIndexOf("/");
			String fileName = pdfUrl.substring(position + 1);
			// From Android N the file goes in the app-specific external Downloads directory,
			// otherwise in the app cache path.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
			} else {
				file = new File(AppSystem.getAppCachePath(this) + "/" + fileName);
			}

			// A file with the same name from an earlier run is shown without downloading again.
			if (file.exists()) {
				loadPdf();
			} else {
				downPdf(url);
			}
		} else {
			// Reached when getIntentData found no usable "url" extra and already showed a short
			// toast, so the user sees two messages before the screen closes.
			Toast.makeText(this, "文件解析失败，请重试", Toast.LENGTH_LONG).show();
			LogUtil.e(this, "Params input error !");
			finish();
		}
	}

	/**
	 * 获取intent传值
	 */
	private void getIntentData(){

		if(getIntent() == null){
			finish();
		}

		// A missing or empty extra only shows a toast here; initEvent then sees url as null and
		// finishes the activity.
		if(getIntent().getStringExtra("url") == null || getIntent().getStringExtra("url").equals("")){
			Toast.makeText(this, "url is null", Toast.LENGTH_SHORT).show();
		}else{
			url = getIntent().getStringExtra("url");
			System.out.println("完整pdf地址url-------------"+url);
		}
	}

	// 下载pdf
	private void downPdf(final String url) {
		LogUtil.e(this, "download URL = " + url);

		new Thread(new Runnable() {
			@Override
			public void run() {
				// The worker thread gets its own Looper so the Toast calls in its error paths can
				// run on it; Looper.loop at the end keeps the thread alive until the loop is quit.
				Looper.prepare();
				downLooper = Looper.myLooper();
				InputStream input = null;
				BufferedInputStream bis = null;
				OutputStream output = null;
				try {
					// The token comes from the stored login data and is sent as "Bearer " followed
					// by the token.
					String token = LoginModel.readLoginAuthDTO().getToken();

					// 创建一个Request
					Request request = new Request.Builder()
							.url(url)
							.addHeader("Content-Type","application/json")
							.addHeader("Authorization","Bearer "+token)
							.build();
					OkHttpClient okHttpClient = new OkHttpClient();
					Call call = okHttpClient.newCall(request);
					// 调用服务器接口
					Response response = call.execute();
					// A non-2xx status closes the response and goes to the IOException branch,
					// which deletes the file and finishes.
					if (!response.isSuccessful()) {
						response.close();
						throw new IOException("HTTP " + response.code());
					}
					input = response.body().byteStream();
					bis = new BufferedInputStream(input);

					output = new FileOutputStream(file);
					// Copies the body in 1024-byte chunks; count is the number of bytes actually
					// read, so the last partial chunk is written exactly.
					byte[] data = new byte[1024];
					int count;
					while ((count = bis.read(data)) != -1) {
						// 输出文件
						output.write(data, 0, count);
					}

					output.flush();
					output.close();
					bis.close();
					input.close();

					downSuccess = true;
				} catch (FileNotFoundException e) {
					Toast.makeText(PdfActivity.this, "文件解析失败，请重试", Toast.LENGTH_LONG).show();
					LogUtil.e(PdfActivity.this, "Pdf not found! URL = " + url);
					if (file != null) {
						file.delete();
					}
					finish();
				} catch (IOException e) {
					Toast.makeText(PdfActivity.this, "文件解析失败，请重试", Toast.LENGTH_LONG).show();
					LogUtil.e(PdfActivity.this, "Download pdf error! URL = " + url);
					if (file != null) {
						file.delete();
					}
					finish();
				} finally {
					// Runs whether the copy succeeded or failed, so the dialog never stays up
					// after the request ends.
					if (loadingDialog != null && loadingDialog.isShow()) {
						loadingDialog.hideLoading();
					}
				}

				// Success needs both the flag and a non-zero size, so a 2xx response with an empty
				// body counts as a failure; after a caught exception the flag is still false, so
				// this branch's failure path runs as well.
				if (downSuccess && getFileSize(file) > 0) {
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
					// Quitting before Looper.loop makes the loop call below return at once, which
					// ends the thread.
					Looper.myLooper().quit();
				} else {
					// On failure the loop below keeps running until onDestroy quits downLooper.
					Toast.makeText(PdfActivity.this, "文件解析失败，请重试", Toast.LENGTH_LONG).show();
					LogUtil.e(PdfActivity.this, "Download pdf error!");
					if (file != null) {
						file.delete();
					}
					finish();
				}
				Looper.loop();
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		// Ends the download thread's loop if it is still waiting after a failure.
		if (downLooper != null) {
			downLooper.quit();
		}
		super.onDestroy();
	}

	private void initHandler() {
		// Created on the main thread with no explicit Looper, so handleMessage and loadPdf run on
		// the main thread, where the view can be touched.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 0) {
					loadPdf();
				}
			}
		};
	}

	private void loadPdf() {
		// The dialog is also hidden here for the case where a saved file is shown without a
		// download.
		if (loadingDialog != null && loadingDialog.isShow()) {
			loadingDialog.hideLoading();
		}
		if (file != null) {
			pdfView.fromFile(file)
					.defaultPage(1)
					.onPageChange(new OnPageChangeListener() {
						@Override
						public void onPageChanged(int page, int pageCount) {

						}
					})
					.onLoad(new OnLoadCompleteListener() {
						@Override
						public void loadComplete(int nbPages) {
						}
					})
					.onDraw(new OnDrawListener() {
						@Override
						public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
						}
					})
					.enableSwipe(true)
					.enableAnnotationRendering(true)
					.load();
		}
	}
	/**
	 * Returns the byte count that available() reports on a new stream, or 0 when the file is
	 * missing or cannot be opened.
	 */
	private static long getFileSize(File file) {
		if (file.exists()) {
			try {
				FileInputStream fis = null;
				fis = new FileInputStream(file);
				return fis.available();
			} catch (IOException e) {

			}
		}
		return 0;
	}

	//获取打开文件的intent
	public Intent getPdfFileIntent(File file) {
		// The file is handed over as a content URI from the app's file provider with read
		// permission, so a viewer app can read it without direct file access.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		Uri uri = MyFileProvider.getUriForFile(this, "com.neusoft.gopaynt.GopayFileProvider", file);
		intent.setDataAndType(uri, "application/pdf");
		return intent;
	}

	//打开本地文件
	public void openPdfFile(File file) {
		Intent intent = getPdfFileIntent(file);
		PackageManager pm = getPackageManager();
		// Counts only default-category activities that accept application/pdf; if there are none,
		// a toast asks the user to install a PDF reader.
		List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		boolean hasActivitys = list.size() > 0;

		if (hasActivitys) {
			startActivity(intent);
		} else {
			Toast.makeText(this, "请先安装专业的pdf阅读工具", Toast.LENGTH_SHORT).show();
		}
	}

	//分享文件
	private void shareFile(File file){
		// Sharing happens only when the file exists and is larger than 22*1024 = 22528 bytes;
		// otherwise the share button does nothing.
		if (file!=null && file.exists() && (getFileSize(this.file)>22*1024)) {
			Intent intent = new Intent("android.intent.action.SEND");
			intent.putExtra(Intent.EXTRA_STREAM, MyFileProvider.getUriForFile(this, "com.neusoft.gopaynt.GopayFileProvider", file));
			intent.setType("application/pdf");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// The chooser lets the user pick the target app for the send intent.
			Intent share_intent = Intent.createChooser(intent, "分享");  //自定义选择框的标题
			this.startActivity(share_intent);  //分享的对话框
		}
	}
}
