/*
 * Hosts a title bar and a bridged WebView inside a LinearLayout, and exposes native services to
 * the page it loads. Construction inflates both views, registers the Native.* bridge handlers,
 * loads url, and then rewrites param so it always carries a pageId. Page calls arrive as handlers
 * that either act here (toasts, storage, title buttons, HTTP requests) or pass the request to the
 * hosting TenBaseSiWebViewActivity for navigation and broadcasts. Results go back to the page by
 * loading javascript:J2C.* URLs. Work that opens another activity finishes in tenOnActivityResult,
 * which the host must call with its results.
 */
package com.neusoft.si.j2clib.webview.views;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.core.type.TypeReference;
import com.hyy.jsbridge.HyyBridgeHandler;
import com.hyy.jsbridge.HyyCallBackFunction;
import com.neusoft.si.j2clib.R;
import com.neusoft.si.j2clib.base.move.J2CInitManager;
import com.neusoft.si.j2clib.base.pdf.Pdf2Activity;
import com.neusoft.si.j2clib.base.util.CustomUtil;
import com.neusoft.si.j2clib.base.util.FileStorageHelper;
import com.neusoft.si.j2clib.base.util.JsonUtil;
import com.neusoft.si.j2clib.base.util.StrUtil;
import com.neusoft.si.j2clib.base.util.Utility;
import com.neusoft.si.j2clib.webview.BaseQrcodeActivity;
import com.neusoft.si.j2clib.webview.TenBaseSiWebViewActivity;
import com.neusoft.si.j2clib.webview.bean.ACache;
import com.neusoft.si.j2clib.webview.bean.ParamResult;
import com.neusoft.si.j2clib.webview.bean.StatusObjDTO;
import com.neusoft.si.j2clib.webview.inters.RequestNetInterface;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.iwf.photopicker.PhotoPicker;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class TenView extends LinearLayout {
    private static final String TAG="Tenview";
    private LayoutInflater inflater;
    private LinearLayout webViewContainer;
    private View titleView;
    public TenWebView tenWebView;
    private ImageView ivBack;

    public final static int TYPE_LOAD_URL_NORMAL = 0;
    /**
     * doCommonRequestNet compares requestMethod against these exactly and case-sensitively, so a
     * value such as lowercase "post" matches no branch and sends no request and no reply to the
     * page.
     */
    private final String REQUEST_POST = "POST";
    private final String REQUEST_GET = "GET";
    private final String REQUEST_PUT = "PUT";
    private final String REQUEST_DELETE = "DELETE";

    /**
     * Only callJsReplaceBackResult writes this in this class, setting it to true once the page has
     * taken over the back icon.
     */
    public boolean BACK_REPLACE_FLAG = false;
    /**
     * In seconds; applied as the connect, write and read timeout of the client built for each
     * request in doPost, doGet, doPut and doDelete.
     */
    private final long DEFAULT_TIMEOUT = 60;
    public int opentype;//声明刚打开的类型
    public String url;//声明打开加载的url
    public String id_2;//声明此webview的id，以便区别
    /**
     * Starts as the opener's raw JSON text; initData replaces it with a JSON object string that
     * has a pageId key. Later it is spliced unquoted into javascript: calls, so it reaches the
     * page as an object literal.
     */
    public String param;//声明打开时候的参数
    public String titleName;//声明标题栏的名称
    /**
     * When true the title view is still built, so ivBack exists for callJsReplaceBackResult, but
     * it is not added to the layout.
     */
    public boolean hiddenTitle;
    /**
     * Cast to TenBaseSiWebViewActivity or Activity on many paths, so the view must be created with
     * such an activity as its context or those paths throw ClassCastException.
     */
    Context mContext;
    /**
     * Keyed by the feature string from Native.registerBroadcast; registering the same feature
     * again replaces the earlier entry.
     */
    public Map<String, JSONObject> broadcastStore = new HashMap<>();// 用于存储广播关键字

    /**
     * Same action as the default back icon: the host activity decides how to handle back, for
     * example going back in history or closing the page.
     */
    public void tellBackPressed(){
        ((TenBaseSiWebViewActivity)getmContext()).handleBackProcess();
    }

    public TenWebView getTenWebView() {
        return tenWebView;
    }

    /**
     * The three framework constructors leave url, param and titleName null and hiddenTitle false,
     * so the title shows with no text, loadUrl gets null and param becomes {"pageId":""}.
     */
    public TenView(Context context) {
        super(context);
        mContext = context;
        init(null, 0);
    }

    public TenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs, 0);
    }

    public TenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(attrs, defStyle);
    }

    /**
     * Fields are assigned before init because initView reads titleName and hiddenTitle and starts
     * loading url right away.
     */
    public TenView(Context context, String url, String id_2, String param, int opentype, String titleName,
            boolean hiddenTitle) {
        super(context);
        mContext = context;
        this.opentype = opentype;
        this.url = url;
        this.id_2 = id_2;
        this.param = param;
        this.titleName = titleName;
        this.hiddenTitle = hiddenTitle;
        init(null, 0);
    }

    /**
     * 获取mContext
     *
     * @return mContext
     */
    public Context getmContext() {
        return mContext;
    }

    /**
     * Order matters: initView loads url, and initData then normalizes param, which handlers read
     * only when the page later calls them.
     */
    private void init(AttributeSet attrs, int defStyle) {
        initView();
        initData();
        initEvent();
    }

    private void initView() {

        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so layout params are set by hand on the container and on each
        // child below.
        webViewContainer = (LinearLayout)inflater.inflate(R.layout.j2clib_ten_view, null);
        titleView = genAndInitTitleView(inflater);
        tenWebView = genAndInitWebview(inflater);
        // The title bar is a fixed 50dp tall, converted to pixels for this device; the WebView
        // then fills the rest of the container.
        titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utility.dp2px(getmContext(), 50)));
        tenWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (!hiddenTitle) {
            webViewContainer.addView(titleView);
        }
        webViewContainer.addView(tenWebView);
        // Handlers are registered before loadUrl below, so registration is complete before the
        // page is requested.
        registerNativeMethod4J2C();
        webViewContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        addView(webViewContainer);
        tenWebView.loadUrl(url);
    }
    /**
     * Subclasses may override this, but they must still set ivBack, because
     * callJsReplaceBackResult replaces its click listener. By default the back icon calls the
     * host's back handling and the close icon finishes the host activity outright.
     */
    protected View genAndInitTitleView(LayoutInflater inflater) {
        View titleAndBackView = inflater.inflate(R.layout.j2clib_a1_title_and_back, null);
        TextView textViewTitle = (TextView) titleAndBackView.findViewById(R.id.textViewTitle);
        textViewTitle.setText(titleName);
        ivBack = (ImageView) titleAndBackView.findViewById(R.id.imageViewBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TenBaseSiWebViewActivity)getmContext()).handleBackProcess();
            }
        });
        ImageView imageViewClose = (ImageView) titleAndBackView.findViewById(R.id.imageViewClose);
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TenBaseSiWebViewActivity)getmContext()).finish();
            }
        });
        return titleAndBackView;
    }

    /**
     * Hook for subclasses that need another layout; the inflated root must be a TenWebView or the
     * cast throws.
     */
    protected TenWebView genAndInitWebview(LayoutInflater inflater) {
        TenWebView tenWebView = (TenWebView) inflater.inflate(R.layout.j2clib_ten_webview, null);
        return tenWebView;
    }

    private void initEvent() {
    }

    /**
     * fastjson returns null for null or empty text, so both cases become a new object. Example:
     * "{\"a\":1}" becomes "{\"a\":1,\"pageId\":\"\"}", while an existing pageId, even an empty
     * one, is kept as it is.
     */
    private void initData() {
        JSONObject jsonObject4JsParam = JSON.parseObject(param);
        if (jsonObject4JsParam == null) {
            jsonObject4JsParam = new JSONObject();
            jsonObject4JsParam.put("pageId", "");
        } else {
            if (jsonObject4JsParam.get("pageId") == null) {
                jsonObject4JsParam.put("pageId", "");
            }
        }
        param = JSON.toJSONString(jsonObject4JsParam);
    }

    /**
     * method: registerNativeMethod4J2C
     *
     * 注册供js调用的原生方法，每一个registerHandler对应一个js方法
     */
    protected void registerNativeMethod4J2C() {
        // Ignores data and never calls functionCallBack; the reply is a direct call to
        // J2C.j2cReadyCallback with a fixed name string.
        tenWebView.registerHandler("Native.registerJ2CReadyCallback", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction functionCallBack) {
                tenWebView.loadUrl("javascript:J2C.j2cReadyCallback('jtcReadyCallback')");
            }
        });
        //构建标题栏按钮组
        tenWebView.registerHandler("Native.buildTitleButtonGroup", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction functionCallBack) {
                // Data must be a JSON array of button specs. As in most handlers here,
                // onCallBack(null) sits inside the try, so a parse or build failure is only logged
                // and the page's callback never fires.
                try {
                    JSONArray jsonArray = JSON.parseArray(data);
                    buildTitleButtonGroup(jsonArray);
                    functionCallBack.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });
        tenWebView.registerHandler("Native.sendBroadcast", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction functionCallBack) {
                // No field checks here; the whole object goes to the host activity, which handles
                // the broadcast.
                try {
                    JSONObject jsonObject = JSON.parseObject(data);
                    sendBroadcast(jsonObject);
                    functionCallBack.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });
        tenWebView.registerHandler("Native.registerBroadcast", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction functionCallBack) {
                // Stores the object so a later broadcast on the same feature can reach this page.
                try {
                    JSONObject jsonObject = JSON.parseObject(data);
                    registerBroadcast(jsonObject);
                    functionCallBack.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });
        tenWebView.registerHandler("Native.openInBrowser", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction functionCallBack) {
                // A missing url shows a toast, but the page's callback is still called with null,
                // so the page cannot tell the two outcomes apart from the callback alone.
                try {
                    JSONObject jsonObject = JSON.parseObject(data);
                    if (jsonObject.containsKey("url")) {
                        openBrowser(getmContext(), jsonObject.getString("url"));
                    } else {
                        Toast.makeText(mContext, "缺少必要参数，请检查！", Toast.LENGTH_SHORT).show();
                    }
                    functionCallBack.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });
        tenWebView.registerHandler("Native.backToPage", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction functionCallBack) {
                // Requires toPageId; the whole object, not just that key, is handed to the host so
                // it can read any other fields.
                try {
                    JSONObject jsonObject = JSON.parseObject(data);
                    if (jsonObject.containsKey("toPageId")) {
                        ((TenBaseSiWebViewActivity) mContext).receivedBackSignal(jsonObject);
                    } else {
                        Toast.makeText(mContext, "缺少必要参数，请检查！", Toast.LENGTH_SHORT).show();
                    }
                    functionCallBack.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
           }
        });
        tenWebView.registerHandler("Native.showToast", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction functionCallBack) {
                // Data is decoded into ParamResult and only its param value is shown; decoding
                // failures are logged and no toast appears.
                try {
                    ParamResult jtcResult = JsonUtil.decode(data, ParamResult.class);
                    Toast.makeText(mContext, jtcResult.getParam(), Toast.LENGTH_SHORT).show();
                    functionCallBack.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });

        tenWebView.registerHandler("Native.createNewWebPage", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction functionCallBack) {
                // Both pageId and url must be present before the host is asked to open a new page;
                // otherwise only a toast appears.
                try {
                    JSONObject jsonObject = JSON.parseObject(data);
                    if (jsonObject.containsKey("pageId") && jsonObject.containsKey("url")) {
                        ((TenBaseSiWebViewActivity) mContext).receivedOpenSignal(jsonObject);
                    } else {
                        Toast.makeText(mContext, "缺少必要参数，请检查！", Toast.LENGTH_SHORT).show();
                    }
                    functionCallBack.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });

        tenWebView.registerHandler("Native.fetchParam", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction functionCallBack) {
                // The parameters are not passed through functionCallBack; they arrive in a
                // separate J2C.onFetchParamSuccessed call, and the callback gets null.
                try {
                    callJsFetchParamResult();
                    functionCallBack.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });

        tenWebView.registerHandler("Native.sendResultToOtherPage", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction functionCallBack) {
                // Forwards the object to the host without checking any keys.
                try {
                    JSONObject jsonObject = JSON.parseObject(data);
                    ((TenBaseSiWebViewActivity) mContext).receivedSendSignal(jsonObject);
                    functionCallBack.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });

        tenWebView.registerHandler("Native.requestNet", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction functionCallBack) {
                // Requests without serialNum are dropped silently. functionCallBack is never
                // called; the outcome arrives later through J2C.onRequestNetSuccessed with the
                // same serialNum, which the page uses to match the reply to its request.
                try {
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    if (jsonObject.containsKey("serialNum")) {
                        doCommonRequestNet(jsonObject);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        tenWebView.registerHandler("Native.saveNativeStorage", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction functionCallBack) {
                // Each top-level key of the object is saved as its own cache entry.
                try {
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    saveNativeStorage(jsonObject);
                    functionCallBack.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });

        tenWebView.registerHandler("Native.getNativeStorage", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction functionCallBack) {
                // Data is used verbatim as the cache key, not parsed as JSON; the value is
                // returned through J2C.onGetNativeStorageSuccessed.
                try {
                    getNativeStorage(data);
                    functionCallBack.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });

        tenWebView.registerHandler("Native.pickPhotos", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction functionCallBack) {
                // Data must be a plain integer string such as "3"; anything else throws
                // NumberFormatException, which is logged, and no picker opens.
                try {
                    int allowedNum = Integer.parseInt(data);
                    pickPhotos(allowedNum);
                    functionCallBack.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });

        tenWebView.registerHandler("Native.viewPdf", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction functionCallBack) {

                // Opens the PDF viewer activity; errors inside viewPdf are caught there, so the
                // callback still fires.
                try {
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    viewPdf(jsonObject);
                    functionCallBack.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });

        tenWebView.registerHandler("Native.scanFace", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction functionCallBack) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    scanFace(jsonObject);
                    functionCallBack.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });
        tenWebView.registerHandler("Native.replaceBackBtnAction", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction functionCallBack) {
                // After this the back icon runs the page's handler instead of the host's back
                // handling.
                try {
                    callJsReplaceBackResult();
                    functionCallBack.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });
        tenWebView.registerHandler("Native.startQRCode", new HyyBridgeHandler() {
            @Override
            public void handler(String data, HyyCallBackFunction functionCallBack) {
                // The scan result comes back later through tenOnActivityResult, not through
                // functionCallBack.
                try {
                    startQrcodeScan();
                    functionCallBack.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * Request code 12138 is the value tenOnActivityResult checks, against the result code, before
     * calling handleOAResultQrcode.
     */
    public void startQrcodeScan() {
        Intent intent = new Intent();
        intent.setClass(mContext, BaseQrcodeActivity.class);
        ((Activity) mContext).startActivityForResult(intent, 12138);
    }

    /**
     * Replaces the listener set in genAndInitTitleView. Each tap then sends the page's own param
     * object to J2C.onCustomBackAction and never reaches handleBackProcess; tellBackPressed still
     * calls the host directly.
     */
    public void callJsReplaceBackResult() {
        BACK_REPLACE_FLAG = true;
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tenWebView.loadUrl("javascript:J2C.onCustomBackAction(" + param + ")");
            }
        });
    }

    /**
     * Because param is JSON object text, the page receives an object argument rather than a
     * string.
     */
    public void callJsFetchParamResult() {
        tenWebView.loadUrl("javascript:J2C.onFetchParamSuccessed(" + param + ")");
    }

    /**
     * Serializes the object and passes it as an object literal to J2C.onReceiverResult.
     */
    public void callJsReceiverResult(JSONObject paramReceived) {
        tenWebView.loadUrl("javascript:J2C.onReceiverResult(" + paramReceived.toJSONString() + ")");
    }

    /**
     * Only the four exact method names dispatch; a missing requestMethod makes getString return
     * null and equals throws, which the requestNet handler catches.
     */
    private void doCommonRequestNet(JSONObject param) {
        if (param.getString("requestMethod").equals(REQUEST_POST)) {
            doPost(param);
        } else if (param.getString("requestMethod").equals(REQUEST_GET)) {
            doGet(param);
        } else if (param.getString("requestMethod").equals(REQUEST_PUT)) {
            doPut(param);
        } else if (param.getString("requestMethod").equals(REQUEST_DELETE)) {
            doDelete(param);
        }
    }

    /**
     * Sends a DELETE with a JSON body, built the same way as POST and PUT.
     */
    private void doDelete(JSONObject param) {
        try {
            // The base URL holds only the scheme, host and port, while the full requestUrl is
            // passed as the path argument of the interface method.
            String baseUrl = castBaseUrl(param.getString("requestUrl"));
            String path = param.getString("requestUrl");
            HashMap<String, String> headers = JsonUtil.decode(param.getString("requestHeaders"), new TypeReference<HashMap<String, String>>() {
            });
            // serialNum travels as a request header so the response and failure handlers can read
            // it back from call.request() and tag their reply to the page.
            headers.put("serialNum", param.getString("serialNum"));
            // requestBody is sent as raw text labeled as UTF-8 JSON; it is not checked to be valid
            // JSON.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.getString("requestBody"));
            // A new client and Retrofit instance is built for every request, so no connection pool
            // or settings are shared between calls.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .build();
            RequestNetInterface requestNetInterface = retrofit.create(RequestNetInterface.class);
            Call<ResponseBody> call = requestNetInterface.requestNetDelete(path, headers, requestBody);
            // enqueue runs the call asynchronously; the page hears back only through the two
            // callback methods below.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    doHandleBackwardBusiResponse(call, response);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    doHandleBackwardBusiFail(call, t);
                }
            });
        } catch (MalformedURLException e) {
            // A malformed requestUrl ends here before any call is queued, so the page gets no
            // onRequestNetSuccessed for that serialNum.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the body-carrying methods, GET sends requestQueries as query parameters, and a null
     * map is replaced with an empty one so the interface always gets a map.
     */
    private void doGet(JSONObject param) {
        try {
            String baseUrl = castBaseUrl(param.getString("requestUrl"));
            String path = param.getString("requestUrl");
            HashMap<String, String> headers = JsonUtil.decode(param.getString("requestHeaders"), new TypeReference<HashMap<String, String>>() {
            });
            headers.put("serialNum", param.getString("serialNum"));
            HashMap<String, String> queries = JsonUtil.decode(param.getString("requestQueries"), new TypeReference<HashMap<String, String>>() {
            });
            if (queries == null) {
                queries = new HashMap<>();
            }
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .build();
            RequestNetInterface requestNetInterface = retrofit.create(RequestNetInterface.class);
            Call<ResponseBody> call = requestNetInterface.requestNetGet(path, headers, queries);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    doHandleBackwardBusiResponse(call, response);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    doHandleBackwardBusiFail(call, t);
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as doDelete but through requestNetPost.
     */
    private void doPost(JSONObject param) {
        try {
            String baseUrl = castBaseUrl(param.getString("requestUrl"));
            String path = param.getString("requestUrl");
            HashMap<String, String> headers = JsonUtil.decode(param.getString("requestHeaders"), new TypeReference<HashMap<String, String>>() {
            });
            headers.put("serialNum", param.getString("serialNum"));
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.getString("requestBody"));
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .build();
            RequestNetInterface requestNetInterface = retrofit.create(RequestNetInterface.class);
            Call<ResponseBody> call = requestNetInterface.requestNetPost(path, headers, requestBody);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    doHandleBackwardBusiResponse(call, response);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    doHandleBackwardBusiFail(call, t);
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as doDelete but through requestNetPut.
     */
    private void doPut(JSONObject param) {
        try {
            String baseUrl = castBaseUrl(param.getString("requestUrl"));
            String path = param.getString("requestUrl");
            HashMap<String, String> headers = JsonUtil.decode(param.getString("requestHeaders"), new TypeReference<HashMap<String, String>>() {
            });
            headers.put("serialNum", param.getString("serialNum"));
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.getString("requestBody"));
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .build();
            RequestNetInterface requestNetInterface = retrofit.create(RequestNetInterface.class);
            Call<ResponseBody> call = requestNetInterface.requestNetPut(path, headers, requestBody);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    doHandleBackwardBusiResponse(call, response);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    doHandleBackwardBusiFail(call, t);
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds four comma-separated JavaScript arguments: the serialNum string literal, the status
     * object's text, the body and the headers object. Example: serialNum 7 with body {"a":1} calls
     * J2C.onRequestNetSuccessed("7",<status>,{"a":1},{...}).
     */
    private void doHandleBackwardBusiResponse(Call call, Response<ResponseBody> response) {
        try {
            String serialNum = call.request().header("serialNum");
            StatusObjDTO statusObj = new StatusObjDTO();
            statusObj.setCode(response.code());
            // An OkHttp body can be read only once, so the error body's text is kept in statusObj
            // and reused for bodyStr below instead of being read again.
            if (response.errorBody() != null) {
                statusObj.setErrormsg(response.errorBody().string());
            } else {
                statusObj.setErrormsg(response.message());
            }
            String headerJsonStr = buildHeaderJsonStr(response.headers());
            String bodyStr = "";
            if (response.body() != null) {
                // bytes() reads the whole body into memory, and new String uses the platform
                // default charset.
                bodyStr = new String(response.body().bytes());
            } else if (response.errorBody() != null) {
                bodyStr = statusObj.getErrormsg();
            }
            // An empty body becomes {} so the argument list always has a valid third value.
            if (TextUtils.isEmpty(bodyStr)) {
                bodyStr = "{}";
            }
            String statusStr = statusObj.toString();
            // String.valueOf turns a missing header into "null", so the page receives the string
            // "null" rather than a bare null.
            String serialNumLiteral = JSON.toJSONString(String.valueOf(serialNum));
            try {
                // The body is spliced in raw only if it parses as a JSON object or array.
                // Otherwise, for example the text ok, it is quoted as the string literal "ok" so
                // the generated JavaScript stays valid.
                JSONObject.parseObject(bodyStr);
                serialNum = serialNumLiteral + "," + statusStr + "," + bodyStr + "," + headerJsonStr;
            } catch (Exception e) {
                try {
                    JSONArray.parseArray(bodyStr);
                    serialNum = serialNumLiteral + "," + statusStr + "," + bodyStr + "," + headerJsonStr;
                } catch (Exception ee) {
                    // 非JSON内容作为转义后的字符串字面量传给js
                    serialNum = serialNumLiteral + "," + statusStr + "," + JSON.toJSONString(bodyStr) + "," + headerJsonStr;
                }
            }
            if (serialNum != null) {
                String jsCallStr = "javascript:J2C.onRequestNetSuccessed(" + serialNum + ")";
                tenWebView.loadUrl(jsCallStr);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
    }

    /**
     * Network failures use the same J2C.onRequestNetSuccessed entry point as responses, with code
     * 999, the exception's message, and empty {} objects for the body and headers.
     */
    private void doHandleBackwardBusiFail(Call call, Throwable t) {
        try {
            String serialNum = call.request().header("serialNum");
            StatusObjDTO statusObj = new StatusObjDTO();
            statusObj.setCode(999);
            statusObj.setErrormsg(t.getLocalizedMessage());
            serialNum = JSON.toJSONString(String.valueOf(serialNum)) + "," + statusObj.toString().toString() + ",{},{}";
            String jsCallStr = "javascript:J2C.onRequestNetSuccessed(" + serialNum + ")";
            tenWebView.loadUrl(jsCallStr);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
    }

    /**
     * Headers with repeated names collapse to one key, and the last value wins because put
     * overwrites.
     */
    private String buildHeaderJsonStr(Headers headers) {
        JSONObject header = new JSONObject();
        int l = headers.size();
        for (int i = 0; i < l; ++i) {
            try {
                header.put(headers.name(i), headers.value(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return header.toString();
    }

    private String castBaseUrl(String originalUrl) throws MalformedURLException {
        URL url = new URL(originalUrl);
        return url.getProtocol() + "://" + url.getHost() + ":" + ((url.getPort() != -1) ? url.getPort() : url.getDefaultPort());
    }

    private String castPath(String uriStr) throws MalformedURLException {
        URL url = new URL(uriStr);
        return url.getPath();
    }

    private HashMap<String, String> castQueries(String uriStr) throws MalformedURLException {
        URL url = new URL(uriStr);
        HashMap<String, String> paramMap = new HashMap<String, String>();
        String paramStr = url.getQuery();
        if (StrUtil.isNotEmpty(paramStr)) {
            String[] params = paramStr.split("&");
            for (String p : params) {
                paramMap.put(p.split("=")[0], p.split("=")[1]);
            }
        }
        return paramMap;
    }

    /**
     * Each value is flattened to a string before caching. Example: {"a":true,"b":3,"c":{"x":1}}
     * stores a as "1", b as "3" and c as "{\"x\":1}", and a null value is stored as an empty
     * string.
     */
    private void saveNativeStorage(JSONObject paramObj) {
        String key = "";
        String value = "";
        ACache aCache = ACache.get(getmContext());
        for (Map.Entry entry : paramObj.entrySet()) {
            key = (String) entry.getKey();
            try {
                if (entry.getValue() instanceof String) {
                    value = (String) entry.getValue();
                } else if (entry.getValue() instanceof JSONObject) {
                    value = ((JSONObject) entry.getValue()).toJSONString();
                } else if (entry.getValue() instanceof Boolean) {
                    value = ((Boolean) entry.getValue()).booleanValue() ? "1" : "0";
                } else if (entry.getValue() instanceof JSONArray) {
                    value = ((JSONArray) entry.getValue()).toJSONString();
                } else if (entry.getValue() instanceof Number) {
                    value = String.valueOf(entry.getValue());
                } else {
                    value = "";
                }
            }catch (Exception e){
                value=String.valueOf(entry.getValue());
            }
            aCache.put(key, value);
        }
    }

    /**
     * A missing key reaches the page as undefined. Stored JSON object or array text is passed as
     * structured data, and any other text is passed as a quoted string literal.
     */
    private void getNativeStorage(String key) {
        ACache aCache = ACache.get(getmContext());
        String value = aCache.getAsString(key);
        if (value == null) {
            tenWebView.loadUrl("javascript:J2C.onGetNativeStorageSuccessed(undefined)");
            return;
        }
        try {
            value = "javascript:J2C.onGetNativeStorageSuccessed(" + JSON.parseObject(value).toJSONString() + ")";
        } catch (JSONException e) {
            try{
                value="javascript:J2C.onGetNativeStorageSuccessed(" + JSONObject.parseArray(value).toJSONString()+ ")";
            }catch (JSONException e_){
                // 普通字符串转义后传给js
                value = "javascript:J2C.onGetNativeStorageSuccessed(" + JSON.toJSONString(value) + ")";
            }
        }
        tenWebView.loadUrl(value);
    }

    /**
     * Request code 233 matches the branch in tenOnActivityResult that calls
     * handleOAResultPhotoPicker. The picker offers the camera and GIFs and has preview turned off.
     */
    private void pickPhotos(int allowedNum) {

        PhotoPicker
                .builder()
                .setPhotoCount(allowedNum)
                .setShowCamera(true)
                .setShowGif(true)
                .setPreviewEnabled(false)
                .start((Activity) mContext, 233);
    }

    /**
     * Sends nothing to the page when data or its SELECTED_PHOTOS list is null. An empty list still
     * sends an empty array.
     */
    private void handleOAResultPhotoPicker(Intent data) {
        JSONArray jsonArray = new JSONArray();
        ArrayList<String> selectedPhotos = null;
        if (data != null) {
            selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
        }
        if (selectedPhotos != null) {
            for (String picPath : selectedPhotos) {
                File picFile = new File(picPath);
                // Each picked file is copied into the app's picture storage path under its own
                // file name, and the copy's path, not the original, is reported to the page.
                String savePath = J2CInitManager.getInstance(mContext).getStoragePicPath() + File.separator + picFile.getName();
                Log.e(TAG, picPath);
                Log.e(TAG, savePath);
                FileStorageHelper.copyFile(picPath, savePath);
                // The dis entry is a display URL derived from the current page URL and the saved
                // path, while the use entry is the saved local path.
                String disPlayUrl = CustomUtil.generateDisUrl(getTenWebView().getUrl(), savePath);
                JSONObject imageUrlObj = new JSONObject();
                imageUrlObj.put("dis", disPlayUrl);
                imageUrlObj.put("use", savePath);
                jsonArray.add(imageUrlObj);
            }
            String jsMethodStr = "javascript:J2C.onPickPhotosSuccessed(" + JSON.toJSONString(jsonArray) + ")";

            tenWebView.loadUrl(jsMethodStr);
        }
    }

    /**
     * HashMap is Serializable, so headers and queries travel to the viewer as Serializable extras.
     * Any exception, including a missing context activity, is only printed.
     */
    private void viewPdf(JSONObject param) {
        try {
            String url = param.getString("url");
            String titleName = param.getString("titleName");
            HashMap<String, String> headers = JsonUtil.decode(param.getString("requestHeaders"), new TypeReference<HashMap<String, String>>() {
            });
            HashMap<String, String> queries = JsonUtil.decode(param.getString("requestQueries"), new TypeReference<HashMap<String, String>>() {
            });
            Intent intentToPDFViewer = new Intent();
            intentToPDFViewer.setClass(getmContext(), Pdf2Activity.class);
            intentToPDFViewer.putExtra("url", url);
            intentToPDFViewer.putExtra("titleName", titleName);
            intentToPDFViewer.putExtra("requestHeaders", headers);
            intentToPDFViewer.putExtra("requestQueries", queries);
            ((Activity) getmContext()).startActivity(intentToPDFViewer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The chooser opens only if some activity can handle ACTION_VIEW for the URI; otherwise a
     * toast asks the user to install a browser.
     */
    public static void openBrowser(Context context, String url) {
        Intent intent;
        intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            Log.d("componentName = ", intent.resolveActivity(context.getPackageManager()).getClassName() + "");
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            Toast.makeText(context.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This and the wrappers below pass lifecycle and navigation calls straight to the WebView so
     * the host activity need not reach tenWebView directly.
     */
    public void tenOnPause() {
        tenWebView.onPause();
    }

    public void tenOnResume() {
        tenWebView.onResume();
    }

    public void tenPauseTimers() {
        tenWebView.pauseTimers();
    }

    public void tenResumeTimers() {
        tenWebView.resumeTimers();
    }

    public void tenReload() {
        tenWebView.reload();
    }

    public void loadTenURL(String url) {
        tenWebView.loadUrl(url);
    }

    /**
     * The WebView cannot be used after destroy, so no other ten* method should be called
     * afterwards.
     */
    public void tenDestroy() {
        tenWebView.destroy();
    }

    public boolean tenCanGoBack() {
        return tenWebView.canGoBack();
    }

    public void tenGoBack() {
        tenWebView.goBack();
    }

    /**
     * resultCode -1 is RESULT_OK and 0 is RESULT_CANCELED. OK with 233 or 666 reports picked
     * photos, OK with 234 answers the file-chooser callbacks, and cancels of 99, 233 or 234 are
     * handled below.
     */
    public void tenOnActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "tenOnActivityResult invoked");
        if (resultCode == -1 && (requestCode == 233 || requestCode == 666)) {
            handleOAResultPhotoPicker(data);
        } else if (resultCode == -1 && requestCode == 234) {
            // 单个文件选择的回调
            if (tenWebView.mUploadMessage != null) {
                if (resultCode == -1 && requestCode == 234) {
                    // Only the first selected path is used for a single-file request. The callback
                    // is cleared after delivery so it is answered once.
                    List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    Uri selectedResult = getImageContentUri(mContext, new File(photos.get(0)));
                    tenWebView.mUploadMessage.onReceiveValue(selectedResult);
                    tenWebView.mUploadMessage = null;
                } else {
                    tenWebView.mUploadMessage.onReceiveValue(null);
                }
            }
            // 多个文件选择的回调
            if (tenWebView.mUploadMessages != null) {
                if (resultCode == -1 && requestCode == 234) {
                    List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    List<Uri> selectedResults = new ArrayList<>();
                    // Every selected path is turned into a content URI, and paths with no URI are
                    // left out, so the array may be shorter than the selection.
                    for (int i = 0; i < photos.size(); i++) {
                        Uri uri = getImageContentUri(mContext, new File(photos.get(i)));
                        Log.e("photos" + i, photos.get(i));
                        Log.e("selectedResults" + i, String.valueOf(uri));
                        if (uri != null) selectedResults.add(uri);
                    }
                    tenWebView.mUploadMessages.onReceiveValue(selectedResults.toArray(new Uri[0]));
                    tenWebView.mUploadMessages = null;
                } else {
                    tenWebView.mUploadMessages.onReceiveValue(null);
                }
            }
        } else if (resultCode == 0) {
            // A cancel with request code 99 still goes to handleOAResultScanFaceYW. A cancel with
            // 233 or 234 answers any pending chooser callback with null.
            if (requestCode == 99) {
                handleOAResultScanFaceYW(data);
            } else if (requestCode == 233) {
                if (tenWebView.mUploadMessage != null) {
                    tenWebView.mUploadMessage.onReceiveValue(null);
                }
                if (tenWebView.mUploadMessages != null) {
                    tenWebView.mUploadMessages.onReceiveValue(null);
                }
            } else if (requestCode == 234) {
                if (tenWebView.mUploadMessage != null) {
                    tenWebView.mUploadMessage.onReceiveValue(null);
                }
                if (tenWebView.mUploadMessages != null) {
                    tenWebView.mUploadMessages.onReceiveValue(null);
                }
            }
        } else if (resultCode == 12138) {
            // Reached when the result code, not the request code, equals 12138.
            handleOAResultQrcode(data);
        }
    }

    /**
     * 根据图片文件获取其在媒体库中的content Uri，不存在时插入媒体库
     *
     * @param context
     * @param imageFile
     * @return 图片的content Uri，文件不存在时返回null
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (null != cursor && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {

            // A file that exists but has no media row is inserted with only its path, and the URI
            // of the new row is returned.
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

    public void loadTenWithHtml() {
    }

    public void postTenURL() {

    }

    private void scanFace(JSONObject jsonObject) {
        "yiwei".equals(jsonObject.getString("type"));
    }

    /**
     * The image bytes are Base64-encoded with NO_WRAP so the string has no line breaks when it is
     * placed inside the JavaScript call. Without image bytes the page receives result fail with an
     * empty face.
     */
    private void handleOAResultScanFaceYW(Intent data) {
        String resp = data.getStringExtra("resp");
        byte[] bb = data.getByteArrayExtra("image");
        String faceStr = null;
        if (bb != null) {
            faceStr = Base64.encodeToString(bb, Base64.NO_WRAP);
        }
        JSONObject jsonObject = new JSONObject();
        if (faceStr != null) {
            jsonObject.put("result", "success");
            jsonObject.put("face", faceStr);
            jsonObject.put("type", "yiwei");
        } else {
            jsonObject.put("result", "fail");
            jsonObject.put("face", "");
            jsonObject.put("type", "yiwei");
        }
        String jsMethodStr = "javascript:J2C.onScanFaceSuccessed(" + JSON.toJSONString(jsonObject) + ")";
        tenWebView.loadUrl(jsMethodStr);
    }

    /**
     * fastjson leaves out null values by default, so a missing result extra reaches the page as
     * {}.
     */
    private void handleOAResultQrcode(Intent data) {
        JSONObject jsonObject = new JSONObject();
        String resp = data.getStringExtra("result");
        jsonObject.put("qrResult", resp);
        String jsMethodStr = "javascript:J2C.onstartQRCodeSuccessed(" + JSON.toJSONString(jsonObject) + ")";
        tenWebView.loadUrl(jsMethodStr);
    }

    /**
     * Clears the group first, so each call replaces all buttons. Entries whose type is not image
     * are skipped, and image buttons are 40dp squares, centered.
     */
    private void buildTitleButtonGroup(JSONArray jsonArray) {
        LinearLayout titleButtonGroup = titleView.findViewById(R.id.titleButtonGroup);
        titleButtonGroup.removeAllViews();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if ("image".equals(jsonObject.getString("type"))) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utility.dp2px(getmContext(), 40), Utility.dp2px(getmContext(), 40));
                lp.gravity = Gravity.CENTER;
                ImageView imageView = genImageViewTitleButton(jsonObject);
                if (imageView != null) {
                    titleButtonGroup.addView(imageView, lp);
                }
            }
        }
    }

    /**
     * Only content IMG_ME makes a button; any other content returns null, and
     * buildTitleButtonGroup skips it.
     */
    private ImageView genImageViewTitleButton(JSONObject param) {
        if ("IMG_ME".equals(param.getString("content"))) {
            ImageView imageView = new ImageView(getmContext());
            imageView.setImageDrawable(getmContext().getDrawable(R.drawable.actionbar_ico_mine));
            // The id is kept in the tag so the click handler can report which button was pressed.
            // For example, id me makes a tap send {"id":"me"} to
            // J2C.onBuildTitleButtonGroupSuccessed.
            imageView.setTag(param.getString("id"));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = (String) v.getTag();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", id);
                    String jsMethodStr = "javascript:J2C.onBuildTitleButtonGroupSuccessed(" + JSON.toJSONString(jsonObject) + ")";
                    tenWebView.loadUrl(jsMethodStr);
                }
            });
            return imageView;
        }
        return null;
    }

    /**
     * The whole object is stored under its feature; a null feature is allowed as a HashMap key.
     */
    private void registerBroadcast(JSONObject param) {
        String feature = param.getString("feature");
        String serialNum = param.getString("serialNum");
        broadcastStore.put(feature, param);
    }

    /**
     * Hands the object to the host activity, which handles the broadcast.
     */
    private void sendBroadcast(JSONObject param) {
        ((TenBaseSiWebViewActivity) getmContext()).receivedBroadcastSignal(param);
    }

    /**
     * Builds two arguments: the feature as a string literal and the message as an object literal.
     * Example: feature f1 with message {"k":1} calls J2C.onBroadcastInvoked("f1",{"k":1}).
     */
    public void onSendBroadcastInovked(String feature, JSONObject message) {
        String serialNum = JSON.toJSONString(String.valueOf(feature)) + "," + message.toJSONString();
        String jsMethodStr = "javascript:J2C.onBroadcastInvoked(" + serialNum + ")";
        tenWebView.loadUrl(jsMethodStr);
    }

}
