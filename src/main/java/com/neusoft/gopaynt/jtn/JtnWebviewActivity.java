/*
 * Hosts a web page in a NavWebView and connects it to native features of the app. The page URL and
 * title come from the launching intent; loadingWeb sets up the view, registers AndroidtoJs under
 * the name Tnative and loads the page. Each bridge call posts a numbered Message to a main-thread
 * Handler, which sends the login token, starts location, starts the department lookup or opens the
 * QR scanner, then answers by running a J2N.* JavaScript function in the page. File inputs in the
 * page open an image chooser, and onActivityResult sends chooser, camera and scanner results back
 * to the waiting WebView callback or to the page.
 */
package com.neusoft.gopaynt.jtn;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.lbs.base.BaseLocation;
import com.neusoft.gopaynt.base.lbs.base.LocationResultListener;
import com.neusoft.gopaynt.base.lbs.data.LocationData;
import com.neusoft.gopaynt.base.lbs.gd.NGDLocation;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.NetworkUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.department.DepartmentActivity;
import com.neusoft.gopaynt.doctor.DoctorListNoFilterActivity;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.department.data.DeptAndHosResponse;
import com.neusoft.gopaynt.navview.NavWebView;
import com.neusoft.gopaynt.orderscan.ScannerActivity;
import com.neusoft.si.lib.lvrip.base.util.FileUtil24;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit.client.Header;

public class JtnWebviewActivity extends SiActivity implements NavWebView.OnScrollListener, EasyPermissions.PermissionCallbacks {
    /**
     * Intent extra key whose value is the URL loaded at start; its host is also the one allowed to
     * receive the login token.
     */
    public static final String HOME_PAGE = "HOME_PAGE_HTML";
    /**
     * Intent extra key for the text first shown in the action bar, before any page title replaces
     * it.
     */
    public static final String HOME_TITLE = "HOME_PAGE_TITLE";
    /**
     * Request code for the chooser started by onShowFileChooser; onActivityResult matches it and
     * answers mFilePathCallback.
     */
    public static final int INPUT_FILE_REQUEST_CODE = 1;
    /**
     * Request code for the choosers started by the openFileChooser overloads; onActivityResult
     * matches it and answers mUploadMessage.
     */
    private static final int FILECHOOSER_RESULTCODE = 2;

    /**
     * Waiting single-URI callback from an openFileChooser overload; it is answered and set back to
     * null once a FILECHOOSER_RESULTCODE result arrives.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Path of the photo file made for the camera, stored as "file:" plus the absolute path so it
     * can be parsed straight into a Uri when the camera returns no data.
     */
    private String mCameraPhotoPath;
    /**
     * Waiting multi-URI callback from onShowFileChooser; only one is held at a time, and a new
     * request first answers the old one with null.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    private ActionBar actionBar;
    private TextView titleView;
    private NavWebView webView;
    private ProgressBar progressBar;

    private String homeHtml;
    private String homeTitle;

    /**
     * Turned to true by the first navigation that goes through shouldOverrideUrlLoading.
     */
    private boolean isFirstLoad = false;

    //地图定位
    private BaseLocation location;

    /**
     * Both location permissions must be granted before currentMapLocation runs;
     * getPermissionLocation checks them as a group.
     */
    private String[] permissionArrayLocation = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Permissions checked as a group before the scanner activity is opened.
     */
    private String[] permissionArrayCamera = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * Created by initHandler on the main thread; the bridge methods post to it so page requests
     * are handled on the UI thread, where the WebView may be used.
     */
    private Handler handler;
    private DrugLoadingDialog loadingDialog;

    /**
     * Runs initView, initData and initEvent in that order, so the WebView and progress bar exist
     * before the page is loaded in initData.
     */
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
        this.getWindow().setSoftInputMode(18);
        this.webView = (NavWebView) this.findViewById(R.id.webView);
        this.progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        // Tints only the progress drawable, so the loading bar takes the app colour.
        this.progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.blue_orginal), PorterDuff.Mode.SRC_IN);
        if (this.webView == null) {
            this.finish();
        }
        this.loadingDialog = DrugLoadingDialog.createProgrssDialog(JtnWebviewActivity.this);
    }

    /**
     * getIntentData already starts the page load here; initHandler is set later in this same
     * method, and it must run before page script calls a bridge method, since those methods post
     * to handler.
     */
    @Override
    protected void initData() {
        this.getIntentData();
        this.actionBar = SiActionBar.getTitleAndBackActionBar(this.getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, homeTitle);
        // The title TextView belongs to the custom action bar view; the page client classes update
        // it as pages load.
        this.titleView = (TextView) this.actionBar.getCustomView().findViewById(R.id.textViewTitle);
        this.initHandler();
    }

    @Override
    protected void initEvent() {
        this.webView.setmOnScrollListener(this);
    }

    /**
     * EasyPermissions calls this method again by itself once all permissions asked with code 10002
     * are granted, so location starts without a second call from the page.
     */
    @AfterPermissionGranted(10002)
    private void getPermissionLocation() {
        if (EasyPermissions.hasPermissions(this, permissionArrayLocation)) {
            currentMapLocation();
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.permission_rationale_txt),
                    10002,
                    permissionArrayLocation);
        }
    }

    /**
     * When granted, the scanner opens with request code 11, whose result onActivityResult reads;
     * when permissions are missing, the annotation calls this method again once code 10003 is
     * fully granted.
     */
    @AfterPermissionGranted(10003)
    private void getPermissionCamera() {
        if (EasyPermissions.hasPermissions(this, permissionArrayCamera)) {
            Intent intent = new Intent();
            intent.setClass(JtnWebviewActivity.this, ScannerActivity.class);
            intent.putExtra("txtShow", "请扫描二维码");
            startActivityForResult(intent, 11);
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.permission_rationale_txt),
                    10003,
                    permissionArrayCamera);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    /**
     * Tells callers that no permission needs a rationale, whatever is asked.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        return false;
    }

    /**
     * A missing intent leaves homeHtml and homeTitle null and no page is loaded.
     */
    private void getIntentData() {
        Intent intent = this.getIntent();
        if (intent == null) {
            return;
        }
        this.homeHtml = intent.getStringExtra(HOME_PAGE);
        this.homeTitle = intent.getStringExtra(HOME_TITLE);
        this.loadWebData(this.homeHtml);
    }

    /**
     * Steps back through the web history first; only when there is no earlier page does the
     * activity close with RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void loadWebData(String uri) {
        this.loadingWeb(this.webView, uri);
    }

    /**
     * Message codes match the bridge: 0 perToken, 1 getCurLoc, 2 startReg, 3 startScan. The
     * payload is parsed first; if it is not valid JSON, jsonObject stays null and only code 2,
     * which reads it, fails and is dropped by its catch.
     */
    private void initHandler() {
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                JSONObject jsonObject = null;
                try {
                    jsonObject = JSONObject.parseObject((String)msg.obj);
                } catch (Exception e) {
                }
                if(msg.what == 0){
                    try {
                        // The token goes out only when the current page's host equals the home
                        // URL's host; for example a page on another host that calls perToken gets
                        // no reply.
                        Uri pageUri = Uri.parse(webView.getUrl());
                        if (!TextUtils.equals(pageUri.getHost(), Uri.parse(homeHtml).getHost())) {
                            return;
                        }
                        // Any failure, such as no stored login data, is caught and the page gets
                        // no callback.
                        String token = LoginModel.readLoginAuthDTO().getToken();
                        JSONObject end = new JSONObject();
                        end.put("token",token);
                        webView.loadUrl("javascript:J2N.perTokenCallBack("+end.toJSONString()+")");
                    }catch (Exception e){
                    }
                }else if(msg.what == 1){
                    try{
                        // Starts location if allowed, or asks for permission; the answer reaches
                        // the page later through getCurLocCallback.
                        getPermissionLocation();
                    }catch (Exception e){
                    }
                }else if(msg.what == 2){
                    try{
                        // hosId is read but only deptId and regType are passed on.
                        String hosId = jsonObject.getString("hosId");
                        String deptId = jsonObject.getString("deptId");
                        String regType = jsonObject.getString("regType");
                        getEntityAndStartReg(hosId,deptId,regType);
                    }catch (Exception e){

                    }
                }else if(msg.what == 3){
                    try {
                        getPermissionCamera();
                    }catch (Exception e){

                    }
                }
            }
        };
    }

    /**
     * Without a network the page gets status -1 at once; otherwise the NGDLocation listener
     * reports success or failure to the page through getCurLocCallback.
     */
    private void currentMapLocation() {
        if (NetworkUtil.isOpenNetwork(this)) {
            this.location = new NGDLocation(this, new LocationResultListener() {
                @Override
                public void onLocationSuccess(LocationData locationData) {
                    getCurLocCallback("0","",locationData);
                }

                @Override
                public void onLocationFailed() {
                    // On failure the location session is ended before the page is told.
                    location.finishLocation();
                    getCurLocCallback("-1","获取定位信息失败",null);
                }
            });

            //初始化定位
            this.location.initLocation();
            this.location.configLocation(false, -1, -1);
            this.location.startLocation();
        } else {
            Toast.makeText(this, "网络似乎出了点儿问题", Toast.LENGTH_LONG).show();
            getCurLocCallback("-1","网络问题或连接超时",null);
        }
    }

    /**
     * Builds the JSON passed to J2N.getCurLocCallBack; status "0" means success and adds the
     * address fields, so data must be non-null in that case. The "location" field is longitude
     * then latitude joined by a comma, for example "121.4,31.2".
     */
    private void getCurLocCallback(String status,String errorMsg,LocationData data){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("status",status);
        jsonObject.put("errorMsg",errorMsg);
        if("0".equals(status)){
            jsonObject.put("country",data.getCountry());
            jsonObject.put("province",data.getProvince());
            jsonObject.put("city",data.getCity());
            jsonObject.put("district",data.getDistrict());
            jsonObject.put("street",data.getStreet());
            jsonObject.put("number",data.getStreetNumber());
            jsonObject.put("citycode",data.getCityCode());
            jsonObject.put("adcode",data.getAdCode());
            jsonObject.put("AOIName",data.getAoiName());
            jsonObject.put("POIName",data.getAoiName());
            jsonObject.put("address",data.getAddress());
            jsonObject.put("location",String.valueOf(data.getLongtitude())+","+String.valueOf(data.getLatitude()));
        }
        webView.loadUrl("javascript:J2N.getCurLocCallBack("+jsonObject.toJSONString()+")");
    }

    /**
     * Asks the server for the hospital and department records of deptId, showing the loading
     * dialog during the request. On a non-null response the page gets status "0",
     * DoctorListNoFilterActivity opens with both records and regType as an integer, and this
     * activity closes. On failure the page gets status "-1" with the server message.
     */
    private void getEntityAndStartReg(String hosId, String deptId, String regType) {
        // The persistent cookie store sends the saved session cookies with this request.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        DepartmentActivity.FetchDepartmentUnify fetchDepartment = new NRestAdapter<DepartmentActivity.FetchDepartmentUnify>(this, HttpHelper.loadBaseHttpUrl(this), DepartmentActivity.FetchDepartmentUnify.class)
                .setCookie(cookieStore).create();
        if (fetchDepartment == null) return;
        // Shows the dialog only if it is not already visible, so two quick requests do not stack
        // dialogs; each callback hides it.
        if (this.loadingDialog != null && !this.loadingDialog.isShow()) {
            this.loadingDialog.showLoading(null);
        }

        fetchDepartment.getDeptAndHosEntity(deptId, new NCallback<DeptAndHosResponse>(this, DeptAndHosResponse.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, DeptAndHosResponse response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A null response hides the dialog but sends nothing to the page.
                if (response != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status","0");
                    jsonObject.put("errorMsg","");
                    webView.loadUrl("javascript:J2N.startRegCallBack("+jsonObject.toJSONString()+")");

                    Intent intent = new Intent();
                    intent.setClass(JtnWebviewActivity.this, DoctorListNoFilterActivity.class);
                    intent.putExtra("hisDept", response.getDepartmentEntity());
                    intent.putExtra("hisHospital", response.getHospitalEntity());
                    intent.putExtra("regType",Integer.valueOf(regType));
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int code, String errorMessage, Throwable localException) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status","-1");
                jsonObject.put("errorMsg",errorMessage);
                webView.loadUrl("javascript:J2N.startRegCallBack("+jsonObject.toJSONString()+")");
                LogUtil.e(DepartmentActivity.class, errorMessage);
            }
        });
    }

    /**
     * Wide viewport with overview mode fits the page to screen width; zoom is allowed but without
     * the built-in buttons. JavaScript must be on for the Tnative bridge and the J2N callbacks,
     * and the clients are set before loadUrl so the first page already uses them.
     */
    private void loadingWeb(WebView webView, String uri) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setGeolocationEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webView.addJavascriptInterface(new AndroidtoJs(), "Tnative");
        webView.setWebViewClient(new navWebViewClient());
        webView.setWebChromeClient(new navWebChromeClient());
        webView.loadUrl(uri);
    }

    /**
     * Updates the title bar during loads, shows load errors inside the page and decides which URLs
     * leave the WebView.
     */
    class navWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shows a loading title until onPageFinished or onReceivedTitle sets the real one.
            titleView.setText("正在载入...");
            titleView.setMaxLines(1);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            refreshButtonStatus();
            // An empty page title keeps the loading text or the last title set.
            if (StrUtil.isNotEmpty(view.getTitle())) {
                titleView.setText(view.getTitle());
                titleView.setMaxLines(1);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Puts the error code, a fixed message, the description and the failing URL on
            // separate lines.
            String errorMsg = errorCode + "数据读取错误!" + "\n" + description + "\n" + failingUrl;
            // the message is quoted as a JS string literal and shown as plain text
            view.loadUrl("javascript:document.body.innerText=" + JSON.toJSONString(errorMsg));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("upwrp://") || url.startsWith("mailto:") || url.startsWith("tel:") || url.startsWith("dianping://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    JtnWebviewActivity.this.startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                return true;
            }

            // Each branch puts an empty Referer, so the view loads the URL itself with that header
            // and true is returned to stop the default load.
            Map<String, String> extraHeaders = new HashMap();
            if (url.contains("wx.tenpay.com")) {
                extraHeaders.put("Referer", "");
            } else if (!isFirstLoad) {
                extraHeaders.put("Referer", "");
                isFirstLoad = true;
            } else {
                extraHeaders.put("Referer", "");
            }

            if (extraHeaders.containsKey("Referer")) {
                view.loadUrl(url, extraHeaders);
                return true;
            } else {
                view.loadUrl(url);
                return false;
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            return super.shouldInterceptRequest(webView, url);
        }
    }

    /**
     * Drives the progress bar, the title and the file choosers for the page.
     */
    class navWebChromeClient extends WebChromeClient {
        public navWebChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Any progress value shows the bar, and 100 hides it again; for example 40 shows it at
            // 40, then 100 hides it.
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }

            progressBar.setProgress(newProgress);
        }

        @Override
        public final void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Skips empty titles and titles found inside the current URL, such as a title that is
            // only the page address, so the bar keeps a readable name.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(view.getUrl()) && !view.getUrl().contains(title)) {
                titleView.setText(title);
                titleView.setMaxLines(1);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Answers an older waiting request with null first, so the WebView that made it is not
            // left waiting.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera option is added only if some app can take the picture and the output file
            // could be made; otherwise the chooser offers just image picking.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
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
                    mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    // Builds a content Uri for the photo file with the authority made from the
                    // package name plus ".GopayFileProvider", and gives it to the camera as the
                    // output target.
                    Uri photoUri = FileUtil24.getUri24(JtnWebviewActivity.this, photoFile, getPackageName() + ".GopayFileProvider");
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    FileUtil24.getIntent24(JtnWebviewActivity.this, takePictureIntent, photoUri);
                } else {
                    takePictureIntent = null;
                }
            }

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择图片");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            // Returning true means this activity has taken the request; the answer to
            // mFilePathCallback comes later in onActivityResult.
            startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);

            return true;
        }

        /**
         * These three overloads have the same body: each stores the single-URI callback and opens
         * an image picker whose result comes back with FILECHOOSER_RESULTCODE.
         */
        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            mUploadMessage = uploadFile;

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");

            startActivityForResult(Intent.createChooser(i, "选择图片"), FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback uploadFile, String acceptType) {
            mUploadMessage = uploadFile;

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");

            startActivityForResult(Intent.createChooser(i, "选择图片"), FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            mUploadMessage = uploadFile;

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");

            startActivityForResult(Intent.createChooser(i, "选择图片"), FILECHOOSER_RESULTCODE);
        }
    }

    /**
     * Checks the two chooser codes first, then hands other codes to the superclass and reads
     * scanner code 11. Each chooser branch answers its callback once, with null on cancel, and
     * then clears it so the next request can be taken.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == this.mUploadMessage) {
                return;
            }
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (result != null) {
                String path = result.toString();
                // A content URI is turned into a file path by reading the MediaStore DATA column
                // of the first row.
                if (path.startsWith("content://")) {
                    String selectedImagePath = null;
                    Cursor cursor = getContentResolver().query(result, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    cursor.moveToFirst();
                    selectedImagePath = cursor.getString(0);
                    cursor.close();

                    path = selectedImagePath;
                }

                if (path.startsWith("file://")) {
                    path = path.replace("file://", "");
                }

                if (!StrUtil.isEmpty(path)) {
                    result = Uri.parse("file:///" + path);
                }
            }

            this.mUploadMessage.onReceiveValue(result);
            this.mUploadMessage = null;
        } else if (requestCode == INPUT_FILE_REQUEST_CODE && mFilePathCallback != null) {
            Uri[] results = null;
            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                if (intent == null || intent.getData() == null) {
                    // If there is not data, then we may have taken a photo
                    if (mCameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        } else {
            super.onActivityResult(requestCode, resultCode, intent);

            // Code 11 is the scanner started by getPermissionCamera; its "value" extra is passed
            // to the page as scanResult.
            if(requestCode == 11 && resultCode == Activity.RESULT_OK){
                String scanResult = intent.getStringExtra("value");
                if(scanResult != null){
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("scanResult",scanResult);
                    webView.loadUrl("javascript:J2N.startScanCallBack("+jsonObject.toJSONString()+")");
                }
            }
        }
    }

    /**
     * Makes a unique file in the app's external Pictures folder: the prefix is "JPEG_" plus a
     * yyyyMMdd_HHmmss timestamp and "_", and createTempFile adds a unique part and ".jpg". It also
     * stores the "file:" path in mCameraPhotoPath.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        mCameraPhotoPath = "file:" + imageFile.getAbsolutePath();
        return imageFile;
    }

    /**
     * Called after every page load in onPageFinished; it does nothing at present.
     */
    private void refreshButtonStatus() {

    }

    /**
     * Scroll and show-or-hide events from NavWebView are taken, because initEvent registers this
     * listener, and then ignored.
     */
    @Override
    public void onScrolled(int x, int y, int oldX, int oldY) {

    }

    @Override
    public void showOrHide(boolean isShow, boolean isRemove) {
    }

    /**
     * clearCache(true) also removes cached files on disk, and the view is destroyed before the
     * activity's own teardown.
     */
    @Override
    protected void onDestroy() {
        if (this.webView != null) {
            this.webView.clearCache(true);
            this.webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Bridge object seen by page script as Tnative. WebView calls these methods off the main
     * thread, so each only posts a Message with its code and raw JSON string; removing pending
     * messages of the same code first means only the latest request of each kind waits in the
     * queue.
     */
    public class AndroidtoJs {
        @JavascriptInterface
        public void perToken(String jsonStr){
            Message message = Message.obtain();
            message.what = 0;
            message.obj = jsonStr;
            handler.removeMessages(0);
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void getCurLoc(String jsonStr){
            Message message = Message.obtain();
            message.what = 1;
            message.obj = jsonStr;
            handler.removeMessages(1);
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void startReg(String jsonStr){
            Message message = Message.obtain();
            message.what = 2;
            message.obj = jsonStr;
            handler.removeMessages(2);
            handler.sendMessage(message);
        }

        @JavascriptInterface
        public void startScan(String jsonStr){
            Message message = Message.obtain();
            message.what = 3;
            message.obj = jsonStr;
            handler.removeMessages(3);
            handler.sendMessage(message);
        }
    }
}
