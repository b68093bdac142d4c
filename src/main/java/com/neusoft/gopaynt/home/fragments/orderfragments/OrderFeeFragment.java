/*
 * Hosts the order fee page of the order management screen in a TenWebView and chooses among a
 * login prompt, an empty label and the loaded page, based on login state and on the data passed to
 * setData. The page calls native code through named JSBridge handlers and a "Native" JavaScript
 * interface. Native code replies by running J2J.* functions in the page through
 * loadUrl("javascript:..."). Some state is shared across calls: the chrome client stores file
 * chooser callbacks that onActivityResult or onResume later answer, and bridge calls pick the
 * goBackDoFunction that onKeyDown runs. onCreateView must run first, because initView finds the
 * views that initEvent and setData use.
 */
package com.neusoft.gopaynt.home.fragments.orderfragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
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
import com.neusoft.gopaynt.core.ui.activity.v4.SiFragment;
import com.neusoft.gopaynt.fee.FeeWebViewActivity;
import com.neusoft.gopaynt.fee.data.FeeAuthData;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.home.OrderManagementActivity;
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

/**
 * Fragment that owns one cached root view and one web view, reused across tab switches, with the
 * host activity cast to OrderManagementActivity wherever the fragment calls back into it.
 */
public class OrderFeeFragment extends SiFragment {
    public static final int INPUT_FILE_REQUEST_CODE = 1;
    private TenWebView webView;
    private ProgressBar progressBar;
    private Context mActivity;
    private boolean change = true;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;
    private String mCameraPhotoPath;
    private final static int FILECHOOSER_RESULTCODE = 2; // 表单的结果回调
    /**
     * Request code passed to startActivityForResult for the QR scanner; onActivityResult matches
     * on it to route the scanned text back to the page.
     */
    private int SCAN_CODE = 888;

    private View mView;
    private TextView emptyLabel;
    private TextView emptyLoginLabel;
    private TextView emptyNetLabel;
    private Button emptyLoginButton;
    private RelativeLayout emptyView;

    private MaterialDialog dialog;
    /**
     * Last fee data received by setData; setUserVisibleHint reuses its URL to reload the page each
     * time the tab becomes visible.
     */
    private FeeAuthData feeAuthData;
    private boolean isRequested=false;

    /**
     * Back-key behaviour chosen by the page through the bridge; it stays null until the page picks
     * one, and onKeyDown then does nothing beyond consuming the key.
     */
    protected OnGoBackDoInterface goBackDoFunction;

    /**
     * Picked by the page when it wants back presses to do nothing in the page itself.
     */
    protected OnGoBackDoInterface GO_BACK_DO_FUNCTION_NATIVE = new OnGoBackDoInterface() {
        @Override
        public void invoke() {
        }
    };


    /**
     * Moves one step back in the web view history when there is one; with no history the press is
     * still consumed by onKeyDown and nothing happens.
     */
    protected OnGoBackDoInterface GO_BACK_DO_FUNCTION_WEB = new OnGoBackDoInterface() {

        @Override
        public void invoke() {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }
    };

    /**
     * Hands the back press to the page's own handler so the page decides what going back means.
     */
    protected OnGoBackDoInterface GO_BACK_DO_FUNCTION_CUSTOM = new OnGoBackDoInterface() {

        @Override
        public void invoke() {
            webView.loadUrl("javascript:J2J.onCustomGoBackSuccessed()");
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated only once and kept in mView, so later calls skip setup and the
        // handlers registered in initEvent are not registered a second time.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_home_order_fee, container, false);
            initView();
            initData();
            initEvent();

            // The web view stays hidden at creation time; a logged-in user sees the empty label
            // until setData delivers a URL, and a logged-out user sees the login button and label.
            if(LoginModel.hasLogin()){
                if(progressBar!=null) {
                    progressBar.setVisibility(View.GONE);
                }

                if(webView!=null){
                    webView.setVisibility(View.GONE);
                }

                if(emptyLoginButton!=null){
                    emptyLoginButton.setVisibility(View.GONE);
                }

                if(emptyLoginLabel!=null){
                    emptyLoginLabel.setVisibility(View.GONE);
                }

                if(emptyLabel!=null){
                    emptyLabel.setVisibility(View.VISIBLE);

                }

                if(emptyNetLabel!=null){
                    emptyNetLabel.setVisibility(View.GONE);
                }

                if(emptyView!=null){
                    emptyView.setVisibility(View.VISIBLE);
                }

            }else {
                if(progressBar!=null) {
                    progressBar.setVisibility(View.GONE);
                }

                if(webView!=null){
                    webView.setVisibility(View.GONE);
                }

                if(emptyLoginButton!=null){
                    emptyLoginButton.setVisibility(View.VISIBLE);
                }

                if(emptyLoginLabel!=null){
                    emptyLoginLabel.setVisibility(View.VISIBLE);
                }

                if(emptyLabel!=null){
                    emptyLabel.setVisibility(View.GONE);
                }

                if(emptyNetLabel!=null){
                    emptyNetLabel.setVisibility(View.GONE);
                }

                if(emptyView!=null){
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
        // A cached view may still be attached to the container from an earlier onCreateView, and
        // Android rejects adding a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }


    @Override
    protected void initView() {
        emptyView = (RelativeLayout) mView.findViewById(R.id.emptyView);
        emptyLoginLabel = (TextView) mView.findViewById(R.id.emptyLoginLabel);
        emptyLabel = (TextView) mView.findViewById(R.id.emptyLabel);
        emptyNetLabel = (TextView) mView.findViewById(R.id.emptyNetLabel);
        emptyLoginButton = (Button) mView.findViewById(R.id.emptyLoginButton);

        // mActivity is captured here, and initEvent, initWebView and the bridge handlers all rely
        // on it being set before they run.
        mActivity = getActivity();
        this.webView = (TenWebView) mView.findViewById(R.id.webView);
        progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
        if(progressBar!=null) {
            // Tints the progress drawable orange with SRC_IN, so only the drawn bar takes the
            // colour.
            progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.main_text_color_orange), PorterDuff.Mode.SRC_IN);
        }
    }

    @JavascriptInterface
    @Override
    protected void initEvent() {
        // The login button starts the login flow; once login state changes, setData or
        // setUserVisibleHint must run again for this view to update.
        emptyLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginModel.Instance(getActivity()).startLoginActivity();
            }
        });

        // Each registered handler follows one pattern: decode the JSON argument when needed, do
        // the native action, then acknowledge with a null callback; any exception is logged, and
        // the page then gets no callback at all.
        webView.setDefaultHandler(new DefaultHandler());

        webView.registerHandler("Native.openInNewWebView", new BridgeHandler() {

            @Override
            public void handler(String jsonStr, CallBackFunction callBackFunction) {
                try {
                    // The argument is expected to be a JSON object that decodes to ParamResult,
                    // whose param is the target page name or URL passed to openInNewWindow.
                    ParamResult paramResult = JsonUtil.decode(jsonStr, new TypeReference<ParamResult>() {
                    });
                    openInNewWindow(paramResult.getParam());
                    callBackFunction.onCallBack(null);
                } catch (Exception e) {
                    Log.e("FeeWebViewActivity", e.getMessage());
                }
            }
        });

        webView.registerHandler("Native.showToast", new BridgeHandler() {

            @Override
            public void handler(String jsonStr, CallBackFunction callBackFunction) {
                try {
                    ParamResult param = JsonUtil.decode(jsonStr, new TypeReference<ParamResult>() {
                    });
                    Toast.makeText(mActivity, param.getParam(), Toast.LENGTH_SHORT).show();
                    callBackFunction.onCallBack(null);
                } catch (Exception e) {
                    Log.e("FeeWebViewActivity", e.getMessage());
                }
            }
        });

        // Acknowledges the call without doing any native work.
        webView.registerHandler("Native.killSelf", new BridgeHandler() {

            @Override
            public void handler(String jsonStr, CallBackFunction callBackFunction) {
                try {
                    callBackFunction.onCallBack(null);
                } catch (Exception e) {
                    Log.e("FeeWebViewActivity", e.getMessage());
                }
            }
        });



        // Uses the Class overload of decode, unlike the TypeReference form above; both produce a
        // ParamResult.
        webView.registerHandler("Native.setNativeTitle", new BridgeHandler() {

            @Override
            public void handler(String jsonStr, CallBackFunction callBackFunction) {
                try {
                    ParamResult param = JsonUtil.decode(jsonStr, ParamResult.class);
                    setActionBarTitle(param.getParam());
                    callBackFunction.onCallBack(null);
                } catch (Exception e) {
                    Log.e("FeeWebViewActivity", e.getMessage());
                }
            }
        });

        webView.registerHandler("Native.setActionBarBackFuctionNative", new BridgeHandler() {

            @Override
            public void handler(String jsonStr, CallBackFunction callBackFunction) {
                try {
                    setActionBarBackFuctionNative();
                    callBackFunction.onCallBack(null);
                } catch (Exception e) {
                    Log.e("FeeWebViewActivity", e.getMessage());
                }
            }
        });

        webView.registerHandler("Native.setActionBarBackFuctionWeb", new BridgeHandler() {

            @Override
            public void handler(String jsonStr, CallBackFunction callBackFunction) {
                try {
                    setActionBarBackFunctionWeb();
                    callBackFunction.onCallBack(null);
                } catch (Exception e) {
                    Log.e("FeeWebViewActivity", e.getMessage());
                }
            }
        });

        // The page asks for a token; setNativeAccessToken pushes a freshly generated one back into
        // the page through J2J.saveNativeAccessToken.
        webView.registerHandler("Native.requestGetToken", new BridgeHandler() {

            @Override
            public void handler(String jsonStr, CallBackFunction callBackFunction) {
                try {
                    setNativeAccessToken();
                    callBackFunction.onCallBack(null);
                } catch (Exception e) {
                    Log.e("FeeWebViewActivity", e.getMessage());
                }
            }
        });

        webView.registerHandler("Native.requestRefreshCookie", new BridgeHandler() {

            @Override
            public void handler(String jsonStr, CallBackFunction callBackFunction) {
                try {
                    requestRefreshCookie();
                    callBackFunction.onCallBack(null);
                } catch (Exception e) {
                    Log.e("FeeWebViewActivity", e.getMessage());
                }
            }
        });

        webView.registerHandler("Native.setActionBarBackFuctionCustom", new BridgeHandler() {

            @Override
            public void handler(String jsonStr, CallBackFunction callBackFunction) {
                try {
                    setActionBarBackFunctionCustom();
                    callBackFunction.onCallBack(null);
                } catch (Exception e) {
                    Log.e("FeeWebViewActivity", e.getMessage());
                }
            }
        });


        // Acknowledges a reload request from the page without doing any native work.
        webView.registerHandler("Native.errorReload", new BridgeHandler() {

            @Override
            public void handler(String jsonStr, CallBackFunction callBackFunction) {
                try {
                    callBackFunction.onCallBack(null);
                } catch (Exception e) {
                    Log.e("FeeWebViewActivity", e.getMessage());
                }
            }
        });


        // Starts the scanner right away and acknowledges at once; the scanned text reaches the
        // page later, through onActivityResult and processAfterScan.
        webView.registerHandler("Native.requestScanQrcode", new BridgeHandler() {

            @Override
            public void handler(String jsonStr, CallBackFunction callBackFunction) {
                try {
                    beginScanQRCode();
                    callBackFunction.onCallBack(null);
                } catch (Exception e) {
                    Log.e("FeeWebViewActivity", e.getMessage());
                }
            }
        });

        // Exposes WebAppInterface to page scripts as window.Native, alongside the bridge handlers
        // that use the same "Native." prefix.
        webView.addJavascriptInterface(new WebAppInterface(mActivity, webView), "Native");

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The indeterminate dialog stays open until the host activity's loadOrderFeeList
                // leads to a setData call, which dismisses it; cancelable lets the user close it
                // sooner.
                dialog =new MaterialDialog.Builder(getActivity())
                        .content(R.string.pull_to_refresh_from_bottom_refreshing_label)
                        .progress(true, 0)
                        .cancelable(true)
                        .show();
                ((OrderManagementActivity)getActivity()).loadOrderFeeList();
            }
        });
    }

    /**
     * Called with the fee data once the list request finishes; data must be a FeeAuthData or the
     * cast throws. It chooses one of three layouts: logged in with data loads the URL in the web
     * view and hides the empty view, logged in with null data shows the empty label, and logged
     * out shows the login prompt.
     */
    public <T> void setData(T data,boolean load_more) {
        isRequested=false;
        if(dialog!=null){
            dialog.dismiss();
        }
        if(LoginModel.hasLogin()){
            if(data!=null) {
                feeAuthData=(FeeAuthData) data;
                if(feeAuthData!=null) {
                    if(webView!=null) {
                        webView.setVisibility(View.VISIBLE);
                        // Client, settings, cookie and download listener are all set before
                        // loadUrl, so the first page load already uses them.
                        webView.setWebChromeClient(new TenWebChromeClient());
                        initWebView(webView, feeAuthData.getUrl());

                        webView.setDownloadListener(new MyWebViewDownLoadListener());
                        webView.loadUrl(feeAuthData.getUrl());
                    }

                    if(emptyLoginButton!=null){
                        emptyLoginButton.setVisibility(View.GONE);
                    }

                    if(emptyLoginLabel!=null){
                        emptyLoginLabel.setVisibility(View.GONE);
                    }

                    if(emptyLabel!=null){
                        emptyLabel.setVisibility(View.GONE);

                    }

                    if(emptyNetLabel!=null){
                        emptyNetLabel.setVisibility(View.GONE);
                    }

                    if(emptyView!=null){
                        emptyView.setVisibility(View.GONE);
                    }
                }else {
                    if(progressBar!=null) {
                        progressBar.setVisibility(View.GONE);
                    }

                    if(webView!=null){
                        webView.setVisibility(View.GONE);
                    }

                    if(emptyLoginButton!=null){
                        emptyLoginButton.setVisibility(View.GONE);
                    }

                    if(emptyLoginLabel!=null){
                        emptyLoginLabel.setVisibility(View.GONE);
                    }

                    if(emptyLabel!=null){
                        emptyLabel.setVisibility(View.VISIBLE);

                    }

                    if(emptyNetLabel!=null){
                        emptyNetLabel.setVisibility(View.GONE);
                    }

                    if(emptyView!=null){
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }else{
                if(progressBar!=null) {
                    progressBar.setVisibility(View.GONE);
                }

                if(webView!=null){
                    webView.setVisibility(View.GONE);
                }

                if(emptyLoginButton!=null){
                    emptyLoginButton.setVisibility(View.GONE);
                }

                if(emptyLoginLabel!=null){
                    emptyLoginLabel.setVisibility(View.GONE);
                }

                if(emptyLabel!=null){
                    emptyLabel.setVisibility(View.VISIBLE);

                }

                if(emptyNetLabel!=null){
                    emptyNetLabel.setVisibility(View.GONE);
                }

                if(emptyView!=null){
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }else {
            if(progressBar!=null) {
                progressBar.setVisibility(View.GONE);
            }

            if(webView!=null){
                webView.setVisibility(View.GONE);
            }

            if(emptyLoginButton!=null){
                emptyLoginButton.setVisibility(View.VISIBLE);
            }

            if(emptyLoginLabel!=null){
                emptyLoginLabel.setVisibility(View.VISIBLE);
            }

            if(emptyLabel!=null){
                emptyLabel.setVisibility(View.GONE);
            }

            if(emptyNetLabel!=null){
                emptyNetLabel.setVisibility(View.GONE);
            }

            if(emptyView!=null){
                emptyView.setVisibility(View.VISIBLE);
            }

            }
    }

    /**
     * Runs whenever the tab's visibility changes, possibly before onCreateView has found any
     * views, which is why each view is null-checked. When the tab becomes visible and the user is
     * logged in, the stored URL is loaded again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if(LoginModel.hasLogin()){
                if(progressBar!=null) {
                    progressBar.setVisibility(View.GONE);
                }

                if(webView!=null){
                    webView.setVisibility(View.VISIBLE);
                }

                if(emptyLoginButton!=null){
                    emptyLoginButton.setVisibility(View.GONE);
                }

                if(emptyLoginLabel!=null){
                    emptyLoginLabel.setVisibility(View.GONE);
                }

                if(emptyLabel!=null){
                    emptyLabel.setVisibility(View.GONE);
                }

                if(emptyNetLabel!=null){
                    emptyNetLabel.setVisibility(View.GONE);
                }

                if(emptyView!=null){
                    emptyView.setVisibility(View.GONE);
                }


                // Without stored fee data, the web view shown just above is hidden again and the
                // empty label is shown instead.
                if(feeAuthData!=null) {
                    if(webView!=null) {
                        webView.setWebChromeClient(new TenWebChromeClient());
                        initWebView(webView, feeAuthData.getUrl());

                        webView.setDownloadListener(new MyWebViewDownLoadListener());
                        webView.loadUrl(feeAuthData.getUrl());
                    }
                }else{
                    if(progressBar!=null) {
                        progressBar.setVisibility(View.GONE);
                    }

                    if(webView!=null){
                        webView.setVisibility(View.GONE);
                    }

                    if(emptyLoginButton!=null){
                        emptyLoginButton.setVisibility(View.GONE);
                    }

                    if(emptyLoginLabel!=null){
                        emptyLoginLabel.setVisibility(View.GONE);
                    }

                    if(emptyLabel!=null){
                        emptyLabel.setVisibility(View.VISIBLE);

                    }

                    if(emptyNetLabel!=null){
                        emptyNetLabel.setVisibility(View.GONE);
                    }

                    if(emptyView!=null){
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }

            }else {
                if(progressBar!=null) {
                    progressBar.setVisibility(View.GONE);
                }

                if(webView!=null){
                    webView.setVisibility(View.GONE);
                }

                if(emptyLoginButton!=null){
                    emptyLoginButton.setVisibility(View.VISIBLE);
                }

                if(emptyLoginLabel!=null){
                    emptyLoginLabel.setVisibility(View.VISIBLE);
                }

                if(emptyLabel!=null){
                    emptyLabel.setVisibility(View.GONE);
                }

                if(emptyNetLabel!=null){
                    emptyNetLabel.setVisibility(View.GONE);
                }

                if(emptyView!=null){
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Switches to the login prompt after logout; it does nothing if the view was never inflated.
     */
    public void setLogout() {
        if(mView!=null) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            if (webView != null) {
                webView.setVisibility(View.GONE);
            }

            if (emptyLoginButton != null) {
                emptyLoginButton.setVisibility(View.VISIBLE);
            }

            if (emptyLoginLabel != null) {
                emptyLoginLabel.setVisibility(View.VISIBLE);
            }

            if (emptyLabel != null) {
                emptyLabel.setVisibility(View.GONE);
            }

            if (emptyNetLabel != null) {
                emptyNetLabel.setVisibility(View.GONE);
            }

            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Tracks page load progress and routes every file input request from the page to the photo
     * picker.
     */
    class TenWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Both branches hide the bar; the else branch still records the latest progress value.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * The three openFileChooser overloads serve WebView versions that pass a single-Uri
         * callback; each stores it in mUploadMessage for onActivityResult to answer.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            Log.i("test", "openFileChooser 2");
            mUploadMessage = valueCallback;
            choosePicture();
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            Log.i("test", "openFileChooser 1");
            mUploadMessage = valueCallback;
            choosePicture();
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            Log.i("test", "openFileChooser 3");
            mUploadMessage = valueCallback;
            choosePicture();
        }

        /**
         * Returning true tells the web view that the app will answer filePathCallback, either in
         * onActivityResult with the chosen images or in onResume with null.
         */
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {

            Log.i("test", "openFileChooser 4:" + filePathCallback.toString());
            mFilePathCallback = filePathCallback;
            choosePicture();
            return true;
        }
    }

    /**
     * Enables JavaScript, file access, DOM storage, database and app cache, then picks the cache
     * mode from connectivity: with no active network, cached content is used first, even if stale.
     */
    private void initWebView(TenWebView webView, String url) {
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // 无网络时，优先使用缓存
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // The database path and the app cache path share the same directory under the app's
        // private files area.
        String appCachePath = mActivity.getFilesDir().getAbsolutePath() + "/cache";
        Log.e("cacheDirPath==", appCachePath);
        settings.setDatabasePath(appCachePath);
        settings.setAppCachePath(appCachePath);
        // Lets scripts open new windows without a user gesture, together with multiple-window
        // support.
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        //自适应屏幕
        settings.setLoadWithOverviewMode(true);
        // Wide viewport plus overview mode scales the page to fit the screen width.
        settings.setUseWideViewPort(true);

        // Writes the token cookie for this URL before the page loads.
        syncCookie(mActivity, url, null);
    }

    /**
     * Instead of downloading inside the app, the file URL is handed to whatever app handles
     * ACTION_VIEW for it; when no app matches, the failure is only logged.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            Log.i("tag", "url=" + url);
            Log.i("tag", "userAgent=" + userAgent);
            Log.i("tag", "contentDisposition=" + contentDisposition);
            Log.i("tag", "mimetype=" + mimetype);
            Log.i("tag", "contentLength=" + contentLength);

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e("tag", "no activity to handle download", e);
            }
        }
    }

    /**
     * Back presses are then ignored by onKeyDown while still being consumed.
     */
    public void setActionBarBackFuctionNative() {
        goBackDoFunction = GO_BACK_DO_FUNCTION_NATIVE;
    }

    public void setActionBarBackFunctionWeb() {
        goBackDoFunction = GO_BACK_DO_FUNCTION_WEB;
    }

    public void setActionBarBackFunctionCustom() {
        goBackDoFunction = GO_BACK_DO_FUNCTION_CUSTOM;
    }

    /**
     * Generates a new token from getSysInnerToken on every call; with a clock of 1000 ms this runs
     * J2J.saveNativeAccessToken('BaseSiWebViewToken1000').
     */
    public void setNativeAccessToken() {
        TokenParam tokenParam = getSysInnerToken();
        webView.loadUrl("javascript:J2J.saveNativeAccessToken('" + tokenParam.getTokenValue() + "')");
    }

    /**
     * 通知前端Cookie刷新成功。
     */
    public void callRefreshCookieSuccessed() {
        webView.loadUrl("javascript:J2J.onRefreshCookieSuccessed()");
    }


    public void requestRefreshCookie() {
        LogUtil.d("FeeWebViewActivity", "BaseSiWebView requestRefreshCookie");
    }

    protected void syncCookie(Context context, String url, TokenParam tokenParam) {
        try {
            LogUtil.d("Nat: webView.syncCookie.url", url);

            // CookieSyncManager needs createInstance before the getInstance().sync() call further
            // down.
            CookieSyncManager.createInstance(context);

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            String oldCookie = cookieManager.getCookie(url);
            if (oldCookie != null) {
                LogUtil.d("Nat: webView.syncCookieOutter.oldCookie", oldCookie);
            }

            String tokenCookie = String.format(tokenParam.getTokenKey() + "=%s", tokenParam.getTokenValue());
            String domainCookie = String.format(";domain=%s", getDomainName(url));
            String pathCookie = String.format(";path=%s", "/");

            cookieManager.setCookie(url, tokenCookie + domainCookie + pathCookie);
            CookieSyncManager.getInstance().sync();

            String newCookie = cookieManager.getCookie(url);
            if (newCookie != null) {
                LogUtil.d("Nat: webView.syncCookie.newCookie", newCookie);
            }

        } catch (Exception e) {
            LogUtil.e("Nat: webView.syncCookie failed", e.toString());
        }
    }

    /**
     * Every back key press is consumed with true, whether or not a back function is set, so the
     * caller does not fall back to its default back behaviour; other keys return false and stay
     * unhandled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != goBackDoFunction) {
                goBackDoFunction.invoke();
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A callback still pending when the fragment resumes is answered with null, so the page is
        // not left waiting on a chooser that produced no result; onActivityResult nulls the
        // callbacks it answers, so they are not answered twice.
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
     * Token key is always "token" and the value is "BaseSiWebViewToken" followed by the current
     * epoch milliseconds, so two calls in the same millisecond give the same value.
     */
    public TokenParam getSysInnerToken() {
        TokenParam tokenParam = new TokenParam();
        tokenParam.setTokenKey("token");
        tokenParam.setTokenValue("BaseSiWebViewToken" + new Date().getTime());
        return tokenParam;
    }

    /**
     * Starts a payment with the page's raw parameter string and turns the four agent callbacks
     * into the labels SUCCESS, DEALING, CANCEL and ERROR; only that label reaches the page, and
     * the success map and error text are dropped.
     */
    public void reqCommPay(String param) {
        CommPayParam commPayParam = new CommPayParam();
        commPayParam.setParam(param);

        CommPayAgent commPayAgent = new CommPayAgent() {
            @Override
            public void onSuccess(Map<String, String> result) {
                onCommPayResult("SUCCESS");
            }

            @Override
            public void onDealing() {
                onCommPayResult("DEALING");
            }

            @Override
            public void onCancel() {
                onCommPayResult("CANCEL");
            }

            @Override
            public void onError(String result) {
                onCommPayResult("ERROR");
            }
        };

        CommPayManager.run(mActivity, commPayAgent, commPayParam);

    }

    public void onCommPayResult(String result) {

        webView.loadUrl("javascript:J2J.onCommPayResult('" + result + "')");
    }

    public void openInNewWindow(String url) {
        String old_url = webView.getUrl();
        int index = old_url.indexOf("PayOrderHistory.html");

        // replace swaps every occurrence of that tail substring; since the tail runs to the end of
        // the string, it is replaced at its final position.
        String url2 = index > 0 ? old_url.replace(old_url.substring(index, old_url.length()), url) : old_url;
        FeeAuthData data = new FeeAuthData();
        data.setUrl(url2);

        Intent intent = new Intent();
        intent.putExtra("TITLE", getString(R.string.activity_si_fee_history));
        intent.putExtra("DATA", data);
        intent.setClass(mActivity, FeeWebViewActivity.class);

        startActivity(intent);
    }

    /**
     * Methods page scripts can call as window.Native.*; the web view calls them on a background
     * thread, so each one posts its work to the main looper before it touches the web view or
     * starts an activity.
     */
    public class WebAppInterface {
        private Context mContext;
        private TenWebView mWebView;

        /**
         * Instantiate the interface and set the context
         */
        public WebAppInterface(Context c, TenWebView webView) {
            this.mContext = c;
            mWebView = webView;
        }

        // 提供给前端，接收Token。
        @JavascriptInterface
        public void requestCommPay(final String param) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    reqCommPay(param);
                }
            });
        }

        @JavascriptInterface
        public void openInNewWebView(final String param) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    openInNewWindow(param);
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        // The web view is destroyed before super.onDestroy, so it stops loading and releases its
        // resources while the fragment is still attached.
        if(webView!=null){
            webView.destroy();
        }
        super.onDestroy();
    }

    private void beginScanQRCode() {
        Intent intent = new Intent();
        intent.setClass(mActivity, CaptureActivity.class);
        // Started from the fragment, so the result comes back through this fragment's
        // onActivityResult with SCAN_CODE.
        startActivityForResult(intent, SCAN_CODE);
    }


    /**
     * Escapes the scanned text for a single-quoted JavaScript string before passing it to
     * J2J.onQrcodeScanSuccessed. Backslashes are escaped first so the escapes added afterwards are
     * not doubled: a'b becomes a\'b, and a line break becomes \n.
     */
    private void processAfterScan(String resString) {
        // 转义扫描内容，避免其被当作脚本执行
        String escaped = resString.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        webView.loadUrl("javascript:J2J.onQrcodeScanSuccessed('" + escaped + "')");
    }

    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Lets the user pick up to 9 images, with the camera and GIFs offered and preview off. The
     * picker is started on the host activity, which must be an OrderManagementActivity, using
     * PhotoPicker.REQUEST_CODE.
     */
    private void choosePicture() {
        PhotoPicker.builder()
                .setPhotoCount(9)
                .setShowCamera(true)
                .setShowGif(true)
                .setPreviewEnabled(false)
                .start((OrderManagementActivity) mActivity, PhotoPicker.REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan result is passed on only with RESULT_OK, a "value" extra and text other than the
        // scanner's can't-recognise message.
        if (resultCode == Activity.RESULT_OK && requestCode == SCAN_CODE) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                final String resString = bundle.getString("value");
                if (resString != null && !"无法识别".equals(resString)) {
                    processAfterScan(resString);
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            // The single-Uri callback receives only the first selected photo, resolved to a
            // content URI.
            if (mUploadMessage != null) {
                if (resultCode == Activity.RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
                    ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                    Uri uri = getImageContentUri(mActivity, new File(photos.get(0)));
                    mUploadMessage.onReceiveValue(uri);
                    mUploadMessage = null;
                } else {
                    mUploadMessage.onReceiveValue(null);
                }
            }
            // Every selected path is resolved, and those that give no URI are dropped, so three
            // picks with one unresolved deliver an array of two; the callback is then cleared so
            // onResume does not answer it again.
            if (mFilePathCallback != null) {
                if (resultCode == Activity.RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
                    ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                    ArrayList<Uri> result = new ArrayList<>();
                    for (int i = 0; i < photos.size(); i++) {
                        Uri uri = getImageContentUri(mActivity, new File(photos.get(i)));
                        Log.e("photos" + i, photos.get(i));
                        Log.e("selectedResults" + i, String.valueOf(uri));
                        if (uri != null) result.add(uri);
                    }
                    mFilePathCallback.onReceiveValue(result.toArray(new Uri[0]));
                    mFilePathCallback = null;
                } else {
                    mFilePathCallback.onReceiveValue(null);
                }
            }
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Accepts the title requested by the page through Native.setNativeTitle; the body does nothing
     * with it.
     */
    public void setActionBarTitle(String param) {

    }

    @Override
    public <T> void setData(T data) {

    }
}
