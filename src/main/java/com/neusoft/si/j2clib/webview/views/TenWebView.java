/*
 * Builds a bridge WebView that applies its settings once at construction, draws its own loading
 * bar, and routes page file-chooser requests and downloads to other apps. Each constructor funnels
 * into init. init adds the progress bar, installs an optional subclass WebViewClient, the bridge
 * default handler, the chrome client and the download listener, and then applies WebSettings. When
 * a page asks for a file, the chrome client stores the WebView's callback in a protected field and
 * opens a one-photo picker on the hosting Activity. Downloads are not saved here: their URL is
 * handed to whatever app can view it.
 */
package com.neusoft.si.j2clib.webview.views;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.hyy.jsbridge.HyyDefaultHandler;
import com.neusoft.si.j2clib.webview.base.J2CBridgeWebView;
import com.neusoft.si.j2clib.webview.base.J2CBridgeWebViewClient;
import com.neusoft.si.j2clib.webview.constant.JtcConstants;

import me.iwf.photopicker.PhotoPicker;

/**
 * Function   自定义Webview，支持上传图片和加载进度条
 * <p/>
 */
public class TenWebView extends J2CBridgeWebView {
    /**
     * 进度条控件
     */
    private ProgressBar progressbar;
    /**
     * This is the constructor context, reused for system services, file paths, the picker and
     * downloads. The picker casts it to Activity, so file choosing needs the view to be built with
     * an Activity context.
     */
    private Context context;

    /**
     * These fields are only stored by this class and are overwritten by each new request.
     * Protected access lets subclasses reach them.
     */
    protected ValueCallback<Uri> mUploadMessage;
    protected ValueCallback<Uri[]> mUploadMessages;

    public TenWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TenWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TenWebView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Order matters here. The bar is added first so it is a child of this view. A null client
     * leaves the existing client untouched. Settings are applied last.
     */
    private void init(Context context) {
        this.context = context;
        initProgress(context);

        J2CBridgeWebViewClient client = genCustomWebviewClient();
        if (null != client) {
            this.setWebViewClient(client);
        }
        setDefaultHandler(new HyyDefaultHandler());
        setWebChromeClient(new TenWebChromeClient());
        setDownloadListener(new TenWebViewDownLoadListener());
        initWebView(this);
    }

    private void initWebView(TenWebView tenWebView) {

        WebSettings webSettings = tenWebView.getSettings();
        //设置是否允许访问文件数据
        webSettings.setAllowFileAccess(true);
        //允许javascript脚本
        webSettings.setJavaScriptEnabled(true);
        //设置是否启用应用缓存
        webSettings.setAppCacheEnabled(true);
        //设置是否开启DOM存储功能
        webSettings.setDomStorageEnabled(true);
        //设置是否开启数据库存储API功能
        webSettings.setDatabaseEnabled(true);
        //根据网络状态设置缓存模式
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Network state is read only once, so the cache mode does not follow later connectivity
        // changes.
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();

        // With any active network, normal HTTP cache rules apply. With none, for example in
        // airplane mode, cached pages are served even if stale, and the network is tried only on a
        // miss.
        if (activeNetworkInfo != null) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        //设置定位打开
        webSettings.setGeolocationEnabled(true);

        // 设置数据缓存路径（绝对路径）
        String cacheDirPath = context.getFilesDir().getAbsolutePath() + "/cache";
        Log.e("cacheDirPath==", cacheDirPath);
        // Database and app cache share one directory: the app's internal files directory plus
        // /cache.
        webSettings.setDatabasePath(cacheDirPath);
        webSettings.setAppCachePath(cacheDirPath);

        // 设置允许开启多窗口
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Wide viewport together with overview mode honours the page's viewport tag and zooms out
        // so that wide pages fit the screen width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);


        // 设置混合模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This lets some insecure content load inside secure pages. The call exists only from
            // API 21, hence the guard.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page content follows the app's debuggable flag, so it is off in
            // non-debuggable builds.
            boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            WebView.setWebContentsDebuggingEnabled(debuggable);
        }
    }

    /**
     * Hook for subclasses. It runs from init during construction, before a subclass's own field
     * initializers, so an override must not rely on its fields.
     */
    protected J2CBridgeWebViewClient genCustomWebviewClient() {
        return null;
    }

    /**
     * 初始化进度条
     *
     * @param context 上下文
     */
    private void initProgress(Context context) {
        this.progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebView is an AbsoluteLayout, so the bar is pinned at x 0, y 0, full width and 23 pixels
        // high, over the top of the page.
        this.progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 23, 0, 0));
        addView(this.progressbar);
    }


    /**
     * Function   WebChromeClient
     * <p/>
     */
    class TenWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only exactly 100 hides the bar. A lower value such as 40 arriving after the bar was
            // hidden makes it visible again and fills it to 40.
            if (newProgress == 100) {
                // 加载完毕无进度条
                progressbar.setVisibility(View.GONE);
            } else {
                // 网页正在加载,显示进度
                if (progressbar.getVisibility() == View.GONE) {
                    progressbar.setVisibility(View.VISIBLE);
                }
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * 选择图片
         *
         * @param uploadMsg 上传文件的消息
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

            // This method overrides nothing in WebChromeClient; it is reached only when WebView
            // looks up a method with exactly this signature, so its name and parameters must stay
            // as they are.
            Log.i("test", "openFileChooser 3");

            mUploadMessage = uploadMsg;
            choosePicture();
        }

        /**
         * The accept types and capture hints in fileChooserParams are ignored; the picker always
         * offers images.
         */
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            Log.i("test", "openFileChooser 4:" + filePathCallback.toString());

            mUploadMessages = filePathCallback;
            choosePicture();

            // Returning true tells WebView that this class has taken the callback, which stays
            // pending until a result is passed to it.
            return true;
        }

        /**
         * The chosen image is delivered to the hosting Activity's result handling under
         * INPUT_TYPE_FILE_REQUEST, not to this view.
         */
        private void choosePicture() {
            //跳转到图片选择界面
            PhotoPicker.builder()
                    .setPhotoCount(1)//设置照片数量
                    .setShowCamera(true)//设置是否支持照相机拍照
                    .setShowGif(true)//显示gif图片
                    .setPreviewEnabled(false)//设置是否打开预览
                    .start((Activity) TenWebView.this.context, JtcConstants.INPUT_TYPE_FILE_REQUEST);
        }

    }

    /**
     * Function   下载监听
     */
    class TenWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Starting an activity from a non-Activity context requires a new task, otherwise
            // startActivity throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // If no app can handle the URL, the download is dropped after logging, and the page
            // receives no error.
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e("TenWebView", "no activity to handle download", e);
            }
        }
    }

}
