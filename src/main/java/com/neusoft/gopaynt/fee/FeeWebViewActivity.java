/*
 * Hosts a fee web page in a Tencent X5 based TenWebView and bridges it to native features: toasts,
 * title changes, back-key behaviour, QR scanning, photo upload, file downloads and a CommPay
 * payment flow. The URL and title come from the launching Intent, and the activity finishes when
 * the FeeAuthData extra is missing. The page calls in through JsBridge handlers named "Native.*"
 * and through a JavascriptInterface also named "Native". Native code replies by loading
 * "javascript:J2J.*" URLs into the same WebView. Pending file-chooser callbacks are shared between
 * the chrome client, onActivityResult and onResume, and each is answered once and then cleared.
 */
package com.neusoft.gopaynt.fee;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import com.tencent.smtt.sdk.ValueCallback;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.fasterxml.jackson.core.type.TypeReference;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.zxing.client.android.CaptureActivity;
import com.neusoft.commpay.sdklib.api.CommPayAgent;
import com.neusoft.commpay.sdklib.api.CommPayManager;
import com.neusoft.commpay.sdklib.api.CommPayParam;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.JsonUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.fee.data.FeeAuthData;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.si.base.core.utils.LogUtil;
import com.neusoft.si.j2jlib.webview.OnGoBackDoInterface;
import com.neusoft.si.j2jlib.webview.TenWebView;
import com.neusoft.si.j2jlib.webview.bean.ParamResult;
import com.neusoft.si.j2jlib.webview.bean.TokenParam;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

public class FeeWebViewActivity extends SiActivity {

    /**
     * Set in initView, and used by every bridge handler and by each J2J callback that answers the
     * page.
     */
    private TenWebView webView;

    /**
     * Intent extra key for the action bar title; an empty or absent value falls back to the fee
     * menu string.
     */
    public final static String TITLE = "TITLE";
    /**
     * Intent extra key for the Serializable FeeAuthData that carries the URL to load.
     */
    public final static String DATA = "DATA";

    private ActionBar actionBar;

    /**
     * Required: getIntentData finishes the activity when it is null, so later code can call getUrl
     * on it without a check.
     */
    private FeeAuthData feeAuthData;

    private String title;

    private ProgressBar progressBar;

    private boolean change = true;

    /**
     * Request code for the QR scanner, separate from PhotoPicker.REQUEST_CODE so onActivityResult
     * can tell the two results apart.
     */
    private int SCAN_CODE = 888;

    // 上传图片
    public static final int INPUT_FILE_REQUEST_CODE = 1;
    private static final int FILECHOOSER_RESULTCODE = 2;
    /**
     * Stored by onShowFileChooser and kept until onActivityResult or onResume hands it a value,
     * after which it is set to null.
     */
    private ValueCallback<Uri[]> mFilePathCallback;// webview上传文件（多个）
    private String mCameraPhotoPath;
    /**
     * Stored by the openFileChooser overloads and cleared the same way as mFilePathCallback.
     */
    private ValueCallback<Uri> mUploadMessage;// webview上传文件（单个）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_webview);
        this.initView();
        this.initData();
        this.initEvent();
    }

    @Override
    protected void initView(){
        webView = (TenWebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.main_text_color_orange), PorterDuff.Mode.SRC_IN);

        if(webView == null){
            finish();
        }
    }

    @Override
    protected void initData() {

        this.getIntentData();

        actionBar = SiActionBar.getTitleBackCloseActionBar(getSupportActionBar(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                },
                title);
    }

    /**
     * Each bridge handler runs its native action, then answers the page with a null callback; any
     * exception is logged under the class name and not passed back to the page.
     */
    @Override
    @JavascriptInterface
    protected void initEvent() {
        // 修改默认接收函数
        webView.setDefaultHandler(new DefaultHandler());

        webView.registerHandler(
            "Native.showToast", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    try {
                        ParamResult pr = JsonUtil.decode(data, new TypeReference<ParamResult>(){} );
                    Toast.makeText(FeeWebViewActivity.this, pr.getParam(), Toast.LENGTH_SHORT).show();
                    function.onCallBack(null);
                } catch (Exception e) {
                    Log.e("FeeWebViewActivity", e.getMessage());
                }
            }
        });

        // Finishes the activity first and only then acknowledges the call.
        webView.registerHandler("Native.killSelf", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    finish();
                    function.onCallBack(null);
                } catch (Exception e) {
                    Log.e("FeeWebViewActivity", e.getMessage());
                }
            }
        });

        // Expects JSON that decodes to a ParamResult and shows its param as the action bar title.
        webView.registerHandler("Native.setNativeTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    ParamResult pr = JsonUtil.decode(data, ParamResult.class );
                    setActionBarTitle(pr.getParam());
                    function.onCallBack(null);
                } catch (Exception e) {
                    Log.e("FeeWebViewActivity", e.getMessage());
                }
            }
        });

        // The three back-function handlers set goBackDoFunction, which only the back key in
        // onKeyDown consults.
        webView.registerHandler("Native.setActionBarBackFuctionNative", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    setActionBarBackFuctionNative();
                    function.onCallBack(null);
                } catch (Exception e) {
                    Log.e("FeeWebViewActivity", e.getMessage());
                }
            }
        });

        webView.registerHandler("Native.setActionBarBackFuctionWeb", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    setActionBarBackFunctionWeb();
                    function.onCallBack(null);
                } catch (Exception e) {
                    Log.e("FeeWebViewActivity", e.getMessage());
                }
            }
        });

        // Pushes a fresh inner token into the page through J2J.saveNativeAccessToken.
        webView.registerHandler("Native.requestGetToken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    setNativeAccessToken();
                    function.onCallBack(null);
                } catch (Exception e) {
                    Log.e("FeeWebViewActivity", e.getMessage());
                }
            }
        });

        webView.registerHandler("Native.requestRefreshCookie", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    requestRefreshCookie();
                    function.onCallBack(null);
                } catch (Exception e) {
                    Log.e("FeeWebViewActivity", e.getMessage());
                }
            }
        });

        webView.registerHandler("Native.setActionBarBackFuctionCustom", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    setActionBarBackFunctionCustom();
                    function.onCallBack(null);
                } catch (Exception e) {
                    Log.e("FeeWebViewActivity", e.getMessage());
                }
            }
        });

        // Only acknowledges the call; no native reload takes place here.
        webView.registerHandler("Native.errorReload", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    function.onCallBack(null);
                } catch (Exception e) {
                    Log.e("FeeWebViewActivity", e.getMessage());
                }
            }
        });

        // Starts the scanner; the result reaches the page later, through onActivityResult and
        // processAfterScan.
        webView.registerHandler("Native.requestScanQrcode", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    beginScanQRCode();
                    function.onCallBack(null);
                } catch (Exception e) {
                    Log.e("FeeWebViewActivity", e.getMessage());
                }
            }
        });

        //JavaScript接口
        webView.addJavascriptInterface(new WebAppInterface(this, webView), "Native");

    }

    /**
     * Fills title and feeAuthData from the Intent, then sets up and loads the page. A null Intent
     * returns early, and a missing DATA extra shows an error toast and finishes the activity.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        title = intent.getStringExtra(TITLE);
        if (StrUtil.isEmpty(title)) {
            title = getString(R.string.main_menu_fee);
        }
        if (intent.hasExtra(DATA)){
            feeAuthData = (FeeAuthData) intent.getSerializableExtra(DATA);
        }
        if (feeAuthData == null) {
            Toast.makeText(this, getString(R.string.nodata_error), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // The chrome client, the settings and the download listener are all in place before
        // loadUrl, so the first load already has progress, upload and download handling.
        webView.setWebChromeClient(new TenWebChromeClient());
        this.initWebView(webView, feeAuthData.getUrl());
        webView.setDownloadListener(new MyWebViewDownLoadListener());

        webView.loadUrl(feeAuthData.getUrl());
    }


    /**
     * Turns on JavaScript, file access, DOM storage, the database and the app cache, lets scripts
     * open windows, and fits wide pages to the screen.
     */
    private void initWebView(TenWebView view, String url) {
        WebSettings settings = view.getSettings();
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings .setAppCacheEnabled(true);
        settings .setDomStorageEnabled(true);
        settings .setDatabaseEnabled(true);

        // With an active network the normal cache rules apply; offline, cached copies are used
        // even when stale, and the network is tried only if nothing is cached.
        if (((ConnectivityManager)this.getSystemService("connectivity"))
                .getActiveNetworkInfo() != null) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // The database and the app cache share one directory under the app's private files
        // directory.
        String cacheDirPath = this.getFilesDir().getAbsolutePath()+"/cache";
        Log.e("cacheDirPath==",cacheDirPath);
        settings.setDatabasePath(cacheDirPath);
        settings.setAppCachePath(cacheDirPath);
        settings.setSupportMultipleWindows (true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        this.syncCookie(this, url, null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Null until the page calls one of the setActionBarBackFuction handlers; while it is null, the
     * back key falls through to super.onBackPressed.
     */
    protected OnGoBackDoInterface goBackDoFunction;

    /**
     * Makes the back key leave the activity straight away.
     */
    protected OnGoBackDoInterface GO_BACK_DO_FUNCTION_NATIVE = new OnGoBackDoInterface() {
        @Override
        public void invoke() {
            FeeWebViewActivity.this.onBackPressed();
        }
    };

    /**
     * Makes the back key walk the WebView history first, and leave the activity only when there is
     * no earlier page.
     */
    protected OnGoBackDoInterface GO_BACK_DO_FUNCTION_WEB = new OnGoBackDoInterface() {
        @Override
        public void invoke() {
            if(FeeWebViewActivity.this.webView.canGoBack()) {
                FeeWebViewActivity.this.webView.goBack();
            } else {
                FeeWebViewActivity.this.onBackPressed();
            }
        }
    };

    /**
     * Leaves the back key to the page: native code only notifies J2J.onCustomGoBackSuccessed and
     * neither navigates nor closes.
     */
    protected OnGoBackDoInterface GO_BACK_DO_FUNCTION_CUSTOM = new OnGoBackDoInterface() {
        @Override
        public void invoke() {
            webView.loadUrl("javascript:J2J.onCustomGoBackSuccessed()");
        }
    };

    /**
     * Needs the custom action bar view built in initData, with a textViewTitle inside it.
     */
    public void setActionBarTitle(String title) {
        TextView tv = actionBar.getCustomView().findViewById(R.id.textViewTitle);
        tv.setText(title);
    }

    public void setActionBarBackFuctionNative() {
        this.goBackDoFunction = this.GO_BACK_DO_FUNCTION_NATIVE;
    }

    public void setActionBarBackFunctionWeb() {
        this.goBackDoFunction = this.GO_BACK_DO_FUNCTION_WEB;
    }

    public void setActionBarBackFunctionCustom() {
        this.goBackDoFunction = this.GO_BACK_DO_FUNCTION_CUSTOM;
    }

    /**
     * The token comes from getSysInnerToken, so it holds only letters and digits and can go into
     * the quoted JavaScript string without escaping.
     */
    public void setNativeAccessToken() {
        TokenParam tr = this.getSysInnerToken();
        String accessToken = tr.getTokenValue();
        this.webView.loadUrl("javascript:J2J.saveNativeAccessToken('" + accessToken + "')");
    }

    public void callRefreshCookieSuccessed () {
        this.webView.loadUrl("javascript:J2J.onRefreshCookieSuccessed()");
    }

    public void requestRefreshCookie() {
        LogUtil.d ("FeeWebViewActivity", "BaseSiWebView requestRefreshCookie");
    }

    /**
     * When given a token, it builds a cookie of the form "key=value;domain=host;path=/" for the
     * URL and logs the cookie before and after setting it. Any exception, including a
     * URISyntaxException from getDomainName, is logged and not rethrown.
     */
    protected void syncCookie(Context context, String url, TokenParam tokenParam){
        try {
            LogUtil.d("Nat: webView.syncCookie.url", url);
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String oldCookie = cookieManager.getCookie(url);
            if (oldCookie != null) {
                LogUtil.d("Nat: webView.syncCookieOutter.oldCookie", oldCookie);
            }

            StringBuilder sbCookie = new StringBuilder();
            sbCookie.append(String.format(tokenParam.getTokenKey()+"=%s", tokenParam.getTokenValue()));
            sbCookie.append(String.format(";domain=%s", getDomainName(url)));
            sbCookie.append(String.format(";path=%s", "/"));

            String cookieValue = sbCookie.toString();
            cookieManager.setCookie(url, cookieValue);

            // Flushes the cookie store, so the getCookie call that follows reads the value just
            // set.
            CookieSyncManager.getInstance().sync();
            String newCookie = cookieManager.getCookie(url);

            if (newCookie != null) {
                LogUtil.d("Nat: webView.syncCookie.newCookie", newCookie);
            }
        } catch (Exception e) {
            LogUtil.e("Nat: webView.syncCookie failed", e.toString());
        }
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        if (paramInt == 4) {
            if(this.goBackDoFunction != null) {
                this.goBackDoFunction.invoke();
            } else {
                super.onBackPressed();
            }
            return true;
        }else return super.onKeyDown(paramInt, paramKeyEvent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }

    public static String getDomainName(String url) throws URISyntaxException {
        URI uri = new URI(url);
        String domain = uri.getHost();
        return domain.startsWith("www.") ? domain.substring(4) : domain;
    }

    /**
     * Builds a token whose key is "token" and whose value is "BaseSiWebViewToken" plus the current
     * epoch milliseconds; for example, getTime() of 1000 gives "BaseSiWebViewToken1000".
     */
    public TokenParam getSysInnerToken() {
        TokenParam tr = new TokenParam();
        tr.setTokenKey("token");
        String tokenValue = "BaseSiWebViewToken" + (new Date()).getTime();
        tr.setTokenValue(tokenValue);
        return tr;
    }

    /**
     * Passes the page's raw parameter string to CommPayManager. Each of the four agent outcomes
     * reaches the page only as a fixed status word; the success map and the error message are not
     * forwarded.
     */
    public void requestCommPay(String param) {
        final CommPayParam cpp = new CommPayParam();
        cpp.setParam(param);
        CommPayManager.run(FeeWebViewActivity.this, new CommPayAgent() {
            @Override
            public void onSuccess(Map<String, String> param) {
                FeeWebViewActivity.this.onCommPayResult("SUCCESS");
            }

            @Override
            public void onDealing() {
                FeeWebViewActivity.this.onCommPayResult("DEALING");
            }

            @Override
            public void onCancel() {
                FeeWebViewActivity.this.onCommPayResult("CANCEL");
            }

            @Override
            public void onError(String msg) {
                FeeWebViewActivity.this.onCommPayResult("ERROR");
            }
        }, cpp);
    }

    /**
     * The msg values come only from requestCommPay: SUCCESS, DEALING, CANCEL or ERROR.
     */
    public void onCommPayResult(String msg) {
        this.webView.loadUrl("javascript:J2J.onCommPayResult('" + msg + "')");
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Exposed to page scripts as the "Native" object. Its context is always this activity, which
     * the cast in requestCommPay relies on.
     */
    public class WebAppInterface {
        private Context mContext;
        private TenWebView mWebView;

        /** Instantiate the interface and set the context */
        public WebAppInterface(Context context, TenWebView wv) {
            mContext = context;
            mWebView = wv;
        }

        @JavascriptInterface
        public void requestCommPay(final String param) {
            // JavascriptInterface methods are not called on the UI thread, so the work is posted
            // to the main looper before it starts CommPay and later calls loadUrl.
            Handler mainH = new Handler(Looper.getMainLooper());
            mainH.post(new Runnable() {
                @Override
                public void run() {
                    ((FeeWebViewActivity)mContext).requestCommPay(param);
                }
            });
        }
    }

    /**
     * The scanner's answer comes back to onActivityResult under SCAN_CODE.
     */
    private void beginScanQRCode() {
        Intent intent = new Intent();
        intent.setClass(FeeWebViewActivity.this, CaptureActivity.class);
        startActivityForResult(intent, SCAN_CODE);
    }

    /**
     * Example: the scanned text a'b becomes J2J.onQrcodeScanSuccessed('a\'b').
     */
    private void processAfterScan(String value) {
        this.webView.loadUrl("javascript:J2J.onQrcodeScanSuccessed('" + escapeJsString(value) + "')");
    }

    // 转义后再拼入JavaScript单引号字符串
    private static String escapeJsString(String value) {
        // Backslashes are replaced first so that the backslashes added by the later replacements
        // are not doubled. Line and paragraph separators are escaped because they would end a
        // JavaScript string. Percent becomes \x25 so that the javascript: URL holds no raw percent
        // sign that could be read as a percent-escape.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029")
                .replace("%", "\\x25");
    }

    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
        // A null cursor and an empty cursor both take the insert path.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    // 获取本地照片
    private void choosePicture() {
        // Allows up to 9 photos, offers the camera, includes GIFs and skips the preview. The
        // result returns under PhotoPicker.REQUEST_CODE.
        PhotoPicker.builder()
                .setPhotoCount(9)
                .setShowCamera(true)
                .setShowGif(true)
                .setPreviewEnabled(false)
                .start(FeeWebViewActivity.this, PhotoPicker.REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(resultCode == RESULT_OK && requestCode == SCAN_CODE) {
            //处理扫描结果
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                String scanResult = bundle.getString("value");
                if (null != scanResult) {
                    // A result equal to this fixed string is not sent to the page.
                    if(!"\u65e0\u6cd5\u8bc6\u522b".equals(scanResult)) {
                        this.processAfterScan(scanResult);
                    }
                }
            }
        }else if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {

            if (mUploadMessage != null) {
                if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
                    ArrayList<String> photos =
                            intent.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);

                    // The single-file callback takes only the first selected photo, which may map
                    // to a null URI.
                    Uri selectedResult = getImageContentUri(FeeWebViewActivity.this, new File(photos.get(0)));
                    mUploadMessage.onReceiveValue(selectedResult);
                    mUploadMessage = null;
                } else {
                    mUploadMessage.onReceiveValue(null);
                }
            }


            if (mFilePathCallback != null) {
                if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
                    ArrayList<String> photos =
                            intent.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);

                    ArrayList<Uri> selectedResults = new ArrayList<>();
                    // Photos whose URI resolves to null are dropped; for example, 3 picks with one
                    // unresolvable file hand the page an array of 2.
                    for (int i = 0; i < photos.size(); i++) {
                        Uri uri = getImageContentUri(FeeWebViewActivity.this, new File(photos.get(i)));
                        Log.e("photos"+i, photos.get(i));
                        Log.e("selectedResults"+i, String.valueOf(uri));
                        if (uri != null) selectedResults.add(uri);
                    }

                    // After the callback gets its value it is cleared, so the onResume that
                    // follows does not answer it a second time.
                    mFilePathCallback.onReceiveValue(selectedResults.toArray(new Uri[0]));
                    mFilePathCallback = null;
                } else {
                    mFilePathCallback.onReceiveValue(null);
                }
            }
        }
    }

    /**
     * Does not download anything itself: it logs the details and hands the URL to any app that can
     * view it.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        @SuppressWarnings("deprecation")
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            Log.i("tag", "url=" + url);
            Log.i("tag", "userAgent=" + userAgent);
            Log.i("tag", "contentDisposition=" + contentDisposition);
            Log.i("tag", "mimetype=" + mimetype);
            Log.i("tag", "contentLength=" + contentLength);

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // When no app can handle the URL, the error is logged and the download is silently
            // skipped.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e("tag", "no activity to handle download", e);
            }
        }
    }


    /**
     * Drives the progress bar and routes every file-input request from the page to the photo
     * picker.
     */
    class TenWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                FeeWebViewActivity.this.progressBar.setVisibility(View.GONE);
            }else {
                if (FeeWebViewActivity.this.progressBar.getVisibility() == View.GONE)
                    FeeWebViewActivity.this.progressBar.setVisibility(View.VISIBLE);
                FeeWebViewActivity.this.progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }


        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            Log.i("test", "openFileChooser 4:" + filePathCallback.toString());
            mFilePathCallback = filePathCallback;
            choosePicture();
            return true;
        }


        /**
         * These openFileChooser overloads override nothing: they are the older single-file hooks,
         * found by name, and each stores the callback and opens the same picker.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            Log.i("test", "openFileChooser 1");
            mUploadMessage = uploadMsg;
            choosePicture();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            Log.i("test", "openFileChooser 2");
            mUploadMessage = uploadMsg;
            choosePicture();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            Log.i("test", "openFileChooser 3");
            mUploadMessage = uploadMsg;
            choosePicture();
        }
    }
}
