/*
 * Hosts a bridged web page in a WebView, serves files bundled under the assets "local" folder in
 * place of matching network requests, and answers calls from the page's script. The constructor
 * fills the static resMap with those asset names before onCreate installs CustomWebviewClient,
 * which reads the map on every request. registerNativeMethod4J2J adds handlers that hand the page
 * a login token, open PDF, map and native medical screens, and reply by loading
 * "javascript:J2J...." URLs. startActivityWithActionBar stores the caller's context in the static
 * mContext, which the constructor and the login and navigation handlers read later. Scanner
 * results return through onActivityResult under request code 11.
 */
package com.neusoft.gopaynt.jtjWeb;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.favorite.FavoriteActivity;
import com.neusoft.gopaynt.function.account.LoginAgent;
import com.neusoft.gopaynt.function.account.LoginManager;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.home.OrderManagementActivity;
import com.neusoft.gopaynt.hospital.HospitalListActivity;
import com.neusoft.gopaynt.init.BaseApplication;
import com.neusoft.gopaynt.jtcweb.data.PersonInfo;
import com.neusoft.gopaynt.jtcweb.data.PersonInfoBase;
import com.neusoft.gopaynt.jtjWeb.data.MapDTO;
import com.neusoft.gopaynt.jtjWeb.data.ModifyPhoneDTO;
import com.neusoft.gopaynt.jtjWeb.data.StatusObjDTO;
import com.neusoft.gopaynt.jtjWeb.mapactivity.BaiduMapLocateActivity;
import com.neusoft.gopaynt.orderscan.OrderScanActivity;
import com.neusoft.gopaynt.orderscan.ScannerActivity;
import com.neusoft.gopaynt.orderscan.data.QrCodeDto;
import com.neusoft.gopaynt.orderscan.data.QrResult;
import com.neusoft.gopaynt.orderscan.net.OrderScanNetOperate;
import com.neusoft.gopaynt.paycost.clinic.ClinicPaymentListActivity;
import com.neusoft.gopaynt.report.ReportListActivity;
import com.neusoft.gopaynt.siquery.SiQueryActivity;
import com.neusoft.gopaynt.waiting.IntelligentWaitingActivity;
import com.neusoft.gopaynt.ytj.YtjLoginActivity;
import com.neusoft.si.base.core.utils.JsonUtil;
import com.neusoft.si.j2jlib.webview.TenWebView;
import com.neusoft.si.j2jlib.webview.base.J2JBridgeWebViewClient;
import com.neusoft.si.j2jlib.webview.bean.TokenParam;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import retrofit.client.Header;

import retrofit2.Response;

/**
 * 场景串-常州
 *
 */
public class JTJWebViewActivityCZ extends LocalBaseSiWebViewActivity {

    /**
     * Log tag, used only by requestRefreshCookie.
     */
    private final String TAG = "JTJWebViewActivityCZ";

    private final String REQUEST_POST = "POST";
    private final String REQUEST_GET = "GET";
    private final String REQUEST_PUT = "PUT";

    /**
     * Static, so it holds the context of the most recent startActivityWithActionBar caller rather
     * than one tied to this instance; it stays null until that method has run once.
     */
    static Context mContext;

    /**
     * 文件类型映射表
     */
    private static final String MIME_MapTable[][] = {
            // {后缀名，类型标识}
            {".js", "type1"}, {".css", "type2"}, {".png", "type3"},
            {".jpg", "type4"}};
    /**
     * HashMap存放资源文件名
     */
    static HashMap<String, String> resMap = new HashMap<>();

    /**
     * Created in onCreate; in the shown code it is only dismissed, in the catch block of
     * doCommonRequestNet.
     */
    DrugLoadingDialog loadingDialog;

    /**
     * Runs before onCreate, so it cannot use this activity as a Context; getfilesFromAssets falls
     * back to the application context while mContext is null. Each bare file name is stored as
     * both key and value. Because resMap is static and put overwrites equal keys, building another
     * instance does not grow the map.
     */
    public JTJWebViewActivityCZ() {
        String[] array = getfilesFromAssets(mContext,"local");
        for (int k = 0; k < array.length; k++) {
            String fileName = array[k];
            Log.i("文件名字", fileName);
            resMap.put(fileName, fileName);
        }
    }

    /**
     * @description 获得文件类型
     */
    public String getFileType(String path) {
        // lastIndexOf takes the final dot, so "app.min.js" yields ".js".
        int dotIndex = path.lastIndexOf(".");
        String type = "";
        // A path with no dot has no extension and maps to no type.
        if (dotIndex < 0) {
            return "";
        }
        // The suffix keeps its dot and is lowercased, so "/a/Style.CSS" becomes ".css". A path
        // such as "/v1.2/page" yields ".2/page", which matches no table entry.
        String end = path.substring(dotIndex, path.length()).toLowerCase();
        if (end == "")
            return "";
        // The loop does not break; the table suffixes are distinct, so at most one entry can
        // match. For example ".png" gives "type3", and an unknown suffix returns "".
        for (int i = 0; i < MIME_MapTable.length; i++) { // 匹配后缀对应的类型
            if (end.equals(MIME_MapTable[i][0]))
                type = MIME_MapTable[i][1];
        }
        return type;
    }


    /**
     * 获取Assets下文件名字
     */
    public static String[] getfilesFromAssets(Context context, String folder) {
        // A null context is replaced by the application context so the constructor can list assets
        // before any caller has set mContext.
        if (context == null) {
            context = BaseApplication.getAppContext();
        }
        AssetManager assetMgr = context.getAssets();
        String[] files = null;
        try {
            // 获取文件名列表，存储在String[] files中。
            files = assetMgr.list(folder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String file : files) {
        }
        return files;
    }

    /**
     * Bridge web view client that substitutes bundled asset streams for page requests whose URL or
     * path contains one of the names in resMap.
     */
    private class CustomWebviewClient extends J2JBridgeWebViewClient {

        public CustomWebviewClient(BridgeWebView webView) {
            super(webView);
        }

        public CustomWebviewClient(Context context, BridgeWebView webView) {
            super(context, webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Delegates unchanged, so the bridge's own URL handling stays in place.
            return super.shouldOverrideUrlLoading(webView, url);
        }

        // 请求地址包含本地资源名时，改用assets/local下的同名文件
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            WebResourceResponse webResourceResponse = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Starts from the superclass response and replaces it only when an asset name
                // matches, so unmatched URLs load as the base client decides.
                webResourceResponse = super.shouldInterceptRequest(webView, url);
                Set<String> resMapKey = resMap.keySet();
                Iterator<String> it = resMapKey.iterator();
                String key;
                while (it.hasNext()) {
                    key = it.next();
                    System.out.println("key= " + key + " and value= " + resMap.get(key));
                    // This is a substring test on the full URL, so an asset "app.js" also matches
                    // ".../myapp.js?v=3". When several names match, the last one in the HashMap's
                    // iteration order wins.
                    if (url.contains(resMap.get(key))) {
                        try {
                            // Every match in this overload is served as application/x-javascript,
                            // whatever its extension. The opened asset stream is handed to the
                            // WebView to read.
                            webResourceResponse = new WebResourceResponse("application/x-javascript", "UTF-8", getAssets().open("local/" + resMap.get(key)));
                        } catch (IOException e) {
                            // If the asset cannot be opened, the previous response, either the
                            // superclass's or an earlier match, is kept.
                            e.printStackTrace();
                        }
                    }
                }
            }

            return webResourceResponse;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            WebResourceResponse webResourceResponse = null;
            // The superclass answer is the default; it is returned unchanged when no asset matches
            // or the extension is unknown.
            webResourceResponse = super.shouldInterceptRequest(webView, webResourceRequest);
            // The type comes from the URL path only, so a query string is excluded:
            // ".../app.js?v=1" has path "/app.js", giving ".js" and therefore "type1".
            String fileType = getFileType(webResourceRequest.getUrl().getPath());
            Log.i("xyf", "------" + webResourceRequest.getUrl().getPath() + "-type-----" + fileType);
            Set<String> resMapKey = resMap.keySet();
            Iterator<String> it = resMapKey.iterator();
            String key;
            // This overload matches against the path, not the full URL as the String overload
            // does, so query parameters cannot cause a match.
            String path = webResourceRequest.getUrl().getPath();
            while (it.hasNext()) {
                key = it.next();

                // Each branch picks the content type for one table row: "type1" scripts as
                // application/x-javascript and "type2" stylesheets as text/css, while "type3" and
                // "type4" are the image rows. A file type of "" enters no branch.
                if (fileType.equals(MIME_MapTable[0][1])) {
                    // Within a branch, the same substring rule applies, and a later matching key
                    // overwrites an earlier response.
                    if (path.contains(resMap.get(key))) {
                        try {
                            webResourceResponse = new WebResourceResponse("application/x-javascript", "UTF-8", getAssets().open("local/" + resMap.get(key)));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (fileType.equals(MIME_MapTable[1][1])) {
                    if (path.contains(resMap.get(key))) {
                        try {
                            webResourceResponse = new WebResourceResponse("text/css", "UTF-8", getAssets().open("local/" + resMap.get(key)));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (fileType.equals(MIME_MapTable[2][1])) {
                    if (path.contains(resMap.get(key))) {
                        try {
                            webResourceResponse = new WebResourceResponse(MimeTypeMap.getFileExtensionFromUrl(".png"), "utf-8", getAssets().open("local/" + resMap.get(key)));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                } else if (fileType.equals(MIME_MapTable[3][1])) {
                    if (path.contains(resMap.get(key))) {
                        try {
                            webResourceResponse = new WebResourceResponse(MimeTypeMap.getFileExtensionFromUrl(".jpg"), "utf-8", getAssets().open("local/" + resMap.get(key)));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // This is null when the superclass returned null and nothing matched, which leaves the
            // WebView to load the resource itself.
            return webResourceResponse;
        }
    }

    /**
     * Pushes the inner token into the cookie for URL and then installs CustomWebviewClient,
     * replacing any client set earlier on this view.
     */
    private void initWebView(TenWebView webView) {
        webView.getSettings();

        syncCookie(this, URL, getSysInnerToken());

        CustomWebviewClient client = new CustomWebviewClient(webView);

        webView.setWebViewClient(client);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The dialog and initWebView both come after super.onCreate; initWebView works on the
        // inherited myWebView.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
        initWebView(myWebView);
    }

    /**
     * Re-syncs the cookie with a freshly built token and reports success straight away, without
     * waiting for any network result.
     */
    @Override
    public void requestRefreshCookie() {
        Log.e(TAG, "JTJWebViewActivityCZ requestRefreshCookie");
        super.syncCookie(this, URL, getSysInnerToken());
        callRefreshCookieSuccessed();
    }

    @Override
    public TokenParam getSysInnerToken() {
        // Each call returns a new TokenParam under the key "token"; the same shape feeds the
        // cookie sync and the j2jReadyCallback argument.
        TokenParam tokenParam = new TokenParam();
        tokenParam.setTokenKey("token");
        String token = "";
        tokenParam.setTokenValue(token);

        return tokenParam;
    }

    /**
     * Intent extra key under which startActivityWithActionBar stores the token it is given.
     */
    private static final String TOKEN = "token";

    /**
     * Builds the JSON text given to the page: a PersonInfoBase holding the stored bearer token and
     * the logged-in person's info, reduced to one associated person and one FamilyExpand entry. If
     * transferUserToPersonInfo returns null, the token is still read and personInfo is encoded as
     * null. Callers catch any exception thrown here.
     */
    public String getToken() throws Exception {
        PersonInfo info = LoginModel.transferUserToPersonInfo();
        if (info != null) {
            info.setToken_type("bearer");
            PersonInfo.AssociatedPerson self = null;
            List<PersonInfo.AssociatedPerson> associatedPersonList = new ArrayList<PersonInfo.AssociatedPerson>();
            // Only the first associated person is kept. For example, three entries become a list
            // of one, and a null or empty list becomes an empty list with self left null.
            if (info.getAssociatedPersons() != null && info.getAssociatedPersons().size() > 0) {
                self = info.getAssociatedPersons().get(0);
                associatedPersonList.add(self);
            }

            info.setAssociatedPersons(associatedPersonList);

            List<PersonInfo.FamilyExpand> familyExpands = new ArrayList<PersonInfo.FamilyExpand>();
            PersonInfo.FamilyExpand familyExpand = new PersonInfo.FamilyExpand();
            // With no associated person, aid and personNo fall back to "" while the ID card number
            // and auth level are still filled in.
            familyExpand.setAid(self != null ? String.valueOf(self.getId()) : "");
            familyExpand.setIdCardNo(LoginModel.getLoginAccount());
            familyExpand.setPersonNo(self != null ? self.getPersonNumber() : "");
            familyExpand.setAuthLevel(LoginModel.readGFUserLevel().toString());
            familyExpands.add(familyExpand);
            info.setFamilyexpand(familyExpands);
        }
        String bearer = LoginModel.readLoginAuthDTO().getToken();
        PersonInfoBase personInfoBase = new PersonInfoBase();
        personInfoBase.setToken(bearer);
        personInfoBase.setPersonInfo(info);
        // JsonUtil.encode serializes the whole object, and its string form is the value passed
        // back to the page.
        String result = JsonUtil.encode(personInfoBase).toString();
        return result;
    }

    /**
     * 跳转至JTJWebViewActivityCZ
     *
     * @param context
     * @param url
     * @param title
     * @param token
     */
    public static void startActivityWithActionBar(Context context, String url, String title, String token) {
        // The page URL, title and token travel as extras under "INTENT_PARAM_URL",
        // "INTENT_PARAM_TITLE" and TOKEN.
        Intent intent = new Intent();
        intent.setClass(context, JTJWebViewActivityCZ.class);
        intent.putExtra("INTENT_PARAM_URL", url);
        intent.putExtra("INTENT_PARAM_TITLE", title);
        intent.putExtra(TOKEN, token);
        context.startActivity(intent);

        // mContext is assigned after startActivity returns; this is the context that later
        // handlers and the asset listing use.
        mContext = context;
    }


    @Override
    protected void registerNativeMethod4J2J() {
        // The superclass registers its handlers first; the ones below add to them on the same
        // bridge.
        super.registerNativeMethod4J2J();
        //actionbar返回功能
        setActionBarBackFunctionWeb();
        //Native.requestGetToken4Changzhou
        myWebView.registerHandler("Native.requestGetToken4Changzhou", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // If getToken throws, result stays null and the page receives the text "null".
                String result = null;
                try {
                    result = getToken();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The token JSON is placed inside single quotes as the only argument of
                // J2J.onGetTokenSuccessed4Changzhou, and then run by loading it as a javascript:
                // URL.
                String url = "javascript:J2J.onGetTokenSuccessed4Changzhou('" + result + "')";
                myWebView.loadUrl(url);
            }
        });
        //Native.requestNet
        myWebView.registerHandler("Native.requestNet", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // A serialNum of "common" goes to doCommonRequestNet. Otherwise the data is
                    // decoded as ModifyPhoneDTO: "pdf" opens PdfActivity with both URLs, "topdf"
                    // opens it with the URL and type "PdfActivity.TYPE.PUB", and any other value
                    // does nothing. Parse errors and a null serialNum end in the catch block.
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    if (jsonObject.containsKey("serialNum") && jsonObject.getString("serialNum").equals("common")) {
                        doCommonRequestNet(jsonObject);
                    } else {
                        ModifyPhoneDTO modifyPhoneDTO = (ModifyPhoneDTO) JsonUtil.decode(data, ModifyPhoneDTO.class);
                        if (modifyPhoneDTO.getSerialNum().equals("pdf")) {
                            Intent intent = new Intent(JTJWebViewActivityCZ.this, PdfActivity.class);
                            intent.putExtra("url", modifyPhoneDTO.getRequestUrl());
                            intent.putExtra("requestApiUrl", modifyPhoneDTO.getRequestApiUrl());
                            startActivity(intent);
                        } else if (modifyPhoneDTO.getSerialNum().equals("topdf")) {
                            Intent intent = new Intent(JTJWebViewActivityCZ.this, PdfActivity.class);
                            intent.putExtra("url", modifyPhoneDTO.getRequestUrl());
                            intent.putExtra("PdfActivity.TYPE", "PdfActivity.TYPE.PUB");
                            startActivity(intent);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        //Native.requestNavigation
        myWebView.registerHandler("Native.requestNavigation", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Shows the raw bridge payload as a toast before the map screen opens.
                showToast("requestNavigation" + data);
                try {
                    // The coordinates, institution name and phone number come from the nested
                    // param object and are passed as intent extras to the map activity.
                    MapDTO mapDTO = JsonUtil.decode(data, MapDTO.class);
                    MapDTO.MapDTOClass mapDTOClass = mapDTO.getParam();
                    Intent intent = new Intent(JTJWebViewActivityCZ.this, BaiduMapLocateActivity.class);
                    intent.putExtra("longitude", mapDTOClass.getLongitude());
                    intent.putExtra("latitude", mapDTOClass.getLatitude());
                    intent.putExtra("institutionName", mapDTOClass.getInstitutionlName());
                    intent.putExtra("tel", mapDTOClass.getTel());
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        //Native.registerJ2JReadyCallback
        myWebView.registerHandler("Native.registerJ2JReadyCallback", new BridgeHandler() {


            @Override
            public void handler(String data, CallBackFunction function) {
                // The TokenParam is joined into the script through its toString, so whatever that
                // returns is the argument handed to J2J.j2jReadyCallback.
                String url = "javascript:J2J.j2jReadyCallback(" + getSysInnerToken() + ")";
                myWebView.loadUrl(url);
            }
        });
        //Native.onGetTokenSuccessed4Changzhou
        myWebView.registerHandler("Native.onGetTokenSuccessed4Changzhou", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

            }
        });

        //Native.requestNetUrl
        myWebView.registerHandler("Native.requestNetUrl", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // The target URL is read from "param". isSameHostUrl filters it, and a passing URL
                // opens a new instance of this activity, started from mContext, carrying the
                // current title and an empty token.
                JSONObject jsonObject = JSONObject.parseObject(data);
                String urlStr = jsonObject.getString("param");
                try {
                    // Targets on another host, with a non-http(s) scheme or null are dropped
                    // without any reply to the page.
                    if (!isSameHostUrl(urlStr)) {
                        return;
                    }
                    JTJWebViewActivityCZ.startActivityWithActionBar(mContext, urlStr, title, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        //Native.requestMedical
        myWebView.registerHandler("Native.requestMedical", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // "param" holds a short code that picks a native screen. "med_xsgh" opens the
                // hospital list directly and "med_zyfw" only shows a not-open toast, while every
                // other listed code launches its screen through LoginManager.run with a
                // LoginAgent. Unknown codes match no case and do nothing.
                JSONObject jsonObject = JSONObject.parseObject(data);
                String urlStr = jsonObject.getString("param");
                Intent intent;

                switch (urlStr) {
                    case "med_xsgh":
                        intent = new Intent();
                        intent.setClass(JTJWebViewActivityCZ.this, HospitalListActivity.class);
                        intent.putExtra("from", "REG");
                        intent.putExtra("title", getString(R.string.register_hospital_title));
                        startActivity(intent);
                        break;
                    case "med_mzjf":
                        LoginManager.run(JTJWebViewActivityCZ.mContext, new LoginAgent() {
                            @Override
                            public void execute() {
                                Intent intent;
                                intent = new Intent();
                                intent.setClass(JTJWebViewActivityCZ.this, ClinicPaymentListActivity.class);
                                startActivity(intent);

                            }
                        });
                        break;
                    case "med_ddgl":
                        LoginManager.run(JTJWebViewActivityCZ.mContext, new LoginAgent() {
                            @Override
                            public void execute() {
                                Intent intent;
                                intent = new Intent();
                                intent.setClass(JTJWebViewActivityCZ.this, OrderManagementActivity.class);
                                startActivity(intent);
                            }
                        });
                        break;
                    case "med_bgcx":
                        LoginManager.run(JTJWebViewActivityCZ.mContext, new LoginAgent() {
                            @Override
                            public void execute() {
                                Intent intent;
                                intent = new Intent();
                                intent.setClass(JTJWebViewActivityCZ.this, ReportListActivity.class);
                                startActivity(intent);
                            }
                        });
                        break;
                    case "med_ylzhxx":
                        LoginManager.run(JTJWebViewActivityCZ.mContext, new LoginAgent() {
                            @Override
                            public void execute() {
                                Intent intent;
                                intent = new Intent();
                                intent.setClass(JTJWebViewActivityCZ.this, SiQueryActivity.class);
                                startActivity(intent);

                            }
                        });
                        break;
                    case "med_wdsc":
                        LoginManager.run(JTJWebViewActivityCZ.mContext, new LoginAgent() {
                            @Override
                            public void execute() {
                                Intent intent;
                                intent = new Intent();
                                intent.setClass(JTJWebViewActivityCZ.this, FavoriteActivity.class);
                                startActivity(intent);
                            }
                        });
                        break;
                    case "med_zyfw":
                        Toast.makeText(JTJWebViewActivityCZ.this,R.string.main_title_not_open,Toast.LENGTH_SHORT).show();
                        break;
                    case "med_znhz":
                        LoginManager.run(JTJWebViewActivityCZ.mContext, new LoginAgent() {
                            @Override
                            public void execute() {
                                Intent intent;
                                intent = new Intent();
                                intent.setClass(JTJWebViewActivityCZ.this, IntelligentWaitingActivity.class);
                                startActivity(intent);
                            }
                        });
                        break;
                    case "med_gysmf":
                        LoginManager.run(JTJWebViewActivityCZ.mContext, new LoginAgent() {
                            @Override
                            public void execute() {
                                Intent intent;
                                intent = new Intent();
                                intent.setClass(JTJWebViewActivityCZ.this, ScannerActivity.class);
                                // Request code 11 is the value onActivityResult checks to route
                                // the scanned text.
                                startActivityForResult(intent, 11);
                            }
                        });
                        break;

                }
            }
        });

        //Native.requestISLogin
        myWebView.registerHandler("Native.requestISLogin", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // A logged-in user gets 'yes' sent to J2J.requestISLoginSuccessed. Otherwise union
                // login starts from mContext and nothing is sent back in this call.
                if(LoginModel.hasLogin()){
                  //已经登录的话 告诉前端已经登录了
                    myWebView.loadUrl("javascript:J2J.requestISLoginSuccessed('yes')");
                }else{
                    LoginManager.startUnionLogin(JTJWebViewActivityCZ.mContext);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 11, the scanner started by "med_gysmf", is
        // handled; a missing "value" extra is ignored.
        if(requestCode==11&&resultCode==RESULT_OK){
            String code = data.getStringExtra("value");
            if(code!=null) {
                // Codes starting with "YTJ$$" go to ytjLogin with the prefix still attached; any
                // other code is treated as an order QR code.
                if(code.startsWith("YTJ$$")){
                   // YTJ码登录
                    ytjLogin(code);
                }else
                    orderByScan(code);
            }
        }
    }

    /**
     * YTJ码登录
     * @param code
     */
    private void ytjLogin(final String code){
        // The full scanned code, prefix included, is passed to YtjLoginActivity as "ytjCode" from
        // inside LoginManager.run.
        LoginManager.run(this, new LoginAgent() {
            @Override
            public void execute() {
                Intent intent;
                intent = new Intent();
                intent.setClass(JTJWebViewActivityCZ.this, YtjLoginActivity.class);
                intent.putExtra("ytjCode",code);
                startActivity(intent);

            }
        });

    }

    private void orderByScan(String code) {
        // Builds the order-scan service on the base HTTP URL with persistent cookies; if the
        // adapter returns null, the scan is dropped silently.
        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
        OrderScanNetOperate orderByScanNetOperate = (OrderScanNetOperate) new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), OrderScanNetOperate.class).setCookie(persistentCookieStore).create();
        if (orderByScanNetOperate == null) {
            return;
        }
        QrCodeDto qrCodeDto = new QrCodeDto();
        qrCodeDto.setQrCodeStr(code);
        orderByScanNetOperate.queryCode(qrCodeDto, new NCallback<QrResult>(this, QrResult.class) {
            @Override
            public void onSuccess(int httpCode, List<Header> headers, QrResult qrResult) {
                // A non-null result opens OrderScanActivity with the store order entity placed as
                // a Serializable under "MedStoreOrderEntity".
                if (qrResult != null) {

                    Intent intent = new Intent();
                    intent.setClass(JTJWebViewActivityCZ.this, OrderScanActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("MedStoreOrderEntity", qrResult.getMedStoreOrderEntity());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(int httpCode, List<Header> headers, int code, String message, java.lang.Throwable error) {
                // The toast appears only for codes from -9 to 9 that have a non-empty message. For
                // example, code 5 with a message shows it, while code 500 is only logged.
                if (code > -10 && code < 10 && StrUtil.isNotEmpty(message)) {
                    Toast.makeText(JTJWebViewActivityCZ.this, message, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(JTJWebViewActivityCZ.class.getSimpleName(), message);
            }
        });
    }

    /**
     * Wraps an HTTP response as three JSON objects, statusObject, responseBody and
     * responseHeaders, and passes them as three single-quoted arguments to
     * J2J.onRequestNetSuccessed. The status code is the HTTP code with a fixed error message. If
     * the body is not JSON, parseObject throws, the catch logs it, and nothing reaches the page.
     */
    private void doHandleBackwardBusiSuccess(Response<ResponseBody> response) {
        try {
            StatusObjDTO statusObjDTO = new StatusObjDTO();
            statusObjDTO.setCode(response.code());
            statusObjDTO.setErrormsg("操作失败");
            String headersStr = buildHeaderJsonStr(response.headers());
            String bodyStr = "{}";
            if (response.body() != null)
                bodyStr = new String(response.body().bytes());

            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectBody = new JSONObject();
            JSONObject jsonObjectHeader = new JSONObject();
            // Relies on StatusObjDTO.toString producing JSON text that parseObject can read.
            JSONObject jsonStatusObj = JSONObject.parseObject(statusObjDTO.toString());
            JSONObject jsonBodyObj = JSONObject.parseObject(bodyStr);
            JSONObject jsonHeaderObj = JSONObject.parseObject(headersStr);

            jsonObject.put("statusObject", jsonStatusObj);
            jsonObjectBody.put("responseBody", jsonBodyObj);
            jsonObjectHeader.put("responseHeaders", jsonHeaderObj);

            // Joining with "','" means that, once wrapped in the outer quotes, the script reads
            // onRequestNetSuccessed('{...}','{...}','{...}').
            String paramStr = jsonObject.toString() + "','" + jsonObjectBody.toString() + "','" + jsonObjectHeader.toString();
            String url = "javascript:J2J.onRequestNetSuccessed('" + paramStr + "')";
            myWebView.loadUrl(url);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same three-argument shape to the same success callback, but with code 999 and
     * empty body and header objects, so the page tells the cases apart by statusObject.code.
     */
    private void doHandleBackwardBusiFail(Throwable t) {
        try {
            StatusObjDTO statusObjDTO = new StatusObjDTO();
            statusObjDTO.setCode(999);
            statusObjDTO.setErrormsg("操作失败");
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectBody = new JSONObject();
            JSONObject jsonObjectHeader = new JSONObject();
            JSONObject jsonStatusObj = JSONObject.parseObject(statusObjDTO.toString());
            JSONObject jsonBodyObj = JSONObject.parseObject("{}");
            JSONObject jsonHeaderObj = JSONObject.parseObject("{}");

            jsonObject.put("statusObject", jsonStatusObj);
            jsonObjectBody.put("responseBody", jsonBodyObj);
            jsonObjectHeader.put("responseHeaders", jsonHeaderObj);

            String paramStr = jsonObject.toString() + "','" + jsonObjectBody.toString() + "','" + jsonObjectHeader.toString();
            String url = "javascript:J2J.onRequestNetSuccessed('" + paramStr + "')";
            myWebView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "requestApiUrl" and splits it at "://". A value without that separator, such as
     * "api/path", gives a single element, so strings[1] throws ArrayIndexOutOfBoundsException. A
     * missing key throws on split, and either way the catch dismisses the loading dialog if it is
     * showing.
     */
    private void doCommonRequestNet(JSONObject jsonObject) {
        try {
            String requestAPIUrl = jsonObject.getString("requestApiUrl");
            System.out.println("requestApiUrl-------------" + requestAPIUrl);
            String[] strings = requestAPIUrl.split("://");
            for (int i = 0; i < strings.length; i++) {
                System.out.println("-------------" + strings[i]);
                String protocol = strings[0];
                String baseURL = strings[1];
            }
        } catch (Exception e) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    private boolean isSameHostUrl(String target) {
        String current = URL;
        if (target == null || current == null) {
            return false;
        }
        Uri t = Uri.parse(target);
        String scheme = t.getScheme();
        String host = t.getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(current).getHost())
                && ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme));
    }

    /**
     * Flattens the headers into one JSON object keyed by header name. A repeated name, such as two
     * Set-Cookie lines, keeps only its last value, because put overwrites the earlier one.
     */
    private String buildHeaderJsonStr(Headers headers) {
        JSONObject headersJsonObj = new JSONObject();
        int size = headers.size();
        for (int i = 0; i < size; i++) {
            try {
                headersJsonObj.put(headers.name(i), headers.value(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return headersJsonObj.toString();
    }
}
