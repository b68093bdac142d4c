/*
 * Hosts a TenWebView under an optional native title bar and exposes a set of native functions to
 * page script through the Hyy JS bridge. Each bridge handler parses the JSON the page sends, does
 * the native work, and sends results back by loading "javascript:J2C.on...(...)" URLs into the
 * same web view. These jobs include toasts, browser launch, a key/value cache, HTTP calls, photo
 * picking, PDF viewing and title buttons. Opening pages, broadcasting and sending results to
 * another page are forwarded to the owning TenBaseSiWebViewFragment. Results from started
 * activities come back only when the host calls tenOnActivityResult.
 */
package com.neusoft.si.j2clib.webview.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.neusoft.si.j2clib.webview.TenBaseSiWebViewFragment;
import com.neusoft.si.j2clib.webview.bean.ACache;
import com.neusoft.si.j2clib.webview.bean.ParamResult;
import com.neusoft.si.j2clib.webview.bean.StatusObjDTO;
import com.neusoft.si.j2clib.webview.inters.RequestNetInterface;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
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

/**
 * A LinearLayout that holds one inflated inner container (lwv), and lwv in turn holds the title
 * view and the web view.
 */
public class TenView4F extends LinearLayout {
    private static final String TAG = "Tenview";

    /**
     * In the fragment constructor this is the application context, while the superclass gets the
     * fragment's context. Toasts, the inflater and the cache use it. When no fragment is set, it
     * is cast to Activity, so the three standard constructors need an Activity context for photo
     * picking and PDF viewing.
     */
    Context mContext;
    /**
     * Loaded once at the end of initView, so it must be set before init runs.
     */
    public String url;
    public int opentype;
    /**
     * Inserted unquoted into a JavaScript call by callJsFetchParamResult, so it must already be
     * valid JavaScript text such as a JSON object.
     */
    public String param;
    public String titleName;
    /**
     * Read only in initView, where it decides whether the title view is added to the layout.
     */
    public boolean hiddenTitle;

    public static final int TYPE_LOAD_URL_NORMAL = 0;

    private LinearLayout lwv;
    private TenWebView tenWebView;
    private LayoutInflater inflater;
    private View titleView;
    /**
     * Stays null with the three standard constructors. createNewWebPage, sendResultToOtherPage and
     * sendBroadcast call into it directly, so those bridge calls need the fragment constructor.
     */
    private TenBaseSiWebViewFragment fragment = null;

    /**
     * Compared with equals in doCommonRequestNet, so a page must send the method in upper case;
     * "post" matches nothing.
     */
    private final String REQUEST_POST = "POST";
    private final String REQUEST_GET = "GET";
    private final String REQUEST_PUT = "PUT";
    private final String REQUEST_DELETE = "DELETE";

    /**
     * Used in seconds for the connect, write and read timeouts of every request client.
     */
    private final long DEFAULT_TIMEOUT = 60L;
    public String id_2;

    // 广播存储
    public Map<String, JSONObject> broadcastStore = new HashMap<String, JSONObject>();;

    public TenWebView getTenWebView(){
        return tenWebView;
    }

    /**
     * The standard view constructors leave url, titleName and param null and hiddenTitle false
     * before init runs.
     */
    public TenView4F(Context context) {
        super(context);
        mContext = context;
        init(null, 0);
    }

    public TenView4F(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs, 0);
    }

    public TenView4F(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(attrs, defStyle);
    }

    // 实际业务代码使用以下构造方法，用于处理各种参数
    public TenView4F(TenBaseSiWebViewFragment fragment, String url, String id2, String param,
                     int openType, String titlename, boolean hiddentitle) {
        // The superclass receives the fragment's context, while mContext keeps the application
        // context. Every field is assigned before init because initView reads url, titleName and
        // hiddenTitle.
        super(fragment.getFragmentContext(fragment));
        mContext = fragment.getActivity().getApplicationContext();
        this.opentype = openType;
        this.url = url;
        this.id_2 = id2;
        this.param = param;
        this.titleName = titlename;
        this.hiddenTitle = hiddentitle;
        this.fragment = fragment;
        init(null, 0);
    }

    /**
     * initView does all the work: it builds the views, registers handlers and loads the page.
     * initData and initEvent have empty bodies.
     */
    private void init(AttributeSet attrs, int defStyle) {
        initView();
        initData();
        initEvent();
    }

    /**
     * These delegates forward host lifecycle and navigation calls to the web view; the host must
     * call them from its own lifecycle.
     */
    public void tenOnPause(){
        tenWebView.onPause();
    }
    public void tenOnResume(){
        tenWebView.onResume();
    }
    /**
     * WebView.pauseTimers is process-wide, so this pauses JavaScript timers in every WebView of
     * the app, not just this one.
     */
    public void tenPauseTimers(){
        tenWebView.pauseTimers();
    }
    public void tenResumeTimers(){
        tenWebView.resumeTimers();
    }
    public void tenReload(){
        tenWebView.reload();
    }
    public void loadTenURL(String url){
        tenWebView.loadUrl(url);
    }
    /**
     * After destroy the web view must not be used, so none of the other delegates may be called
     * afterwards.
     */
    public void tenDestroy(){
        tenWebView.destroy();
    }
    public boolean tenCanGoBack(){
        return tenWebView.canGoBack();
    }
    public void tenGoBack(){
        tenWebView.goBack();
    }
    public void tenOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with request code 233, the code pickPhotos starts the picker
        // with, is handled. A cancelled pick sends nothing back to the page.
        if (resultCode == Activity.RESULT_OK && requestCode == 233) {
            handleOAResultPhotoPicker(data);
        }
    }

    private void initView() {
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the layout params below are set by hand instead of
        // coming from the XML root.
        lwv = (LinearLayout) inflater.inflate(R.layout.j2clib_ten_view, null);
        // 标题区域初始化
        titleView = genAndInitTitleView(inflater);

        // WEB容器初始化
        tenWebView = genAndInitWebview(inflater);
        // -1 is MATCH_PARENT. The title bar is full width and 50dp high, converted to pixels for
        // the current density.
        titleView.setLayoutParams(new LinearLayout.LayoutParams(-1, Utility.dp2px(getmContext(), 50)));
        tenWebView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        // The title view is built even when hidden, so buildTitleButtonGroup can still find its
        // button group; the buttons just never show.
        if(!hiddenTitle){
            lwv.addView(titleView);
        }

        // Added after the title so the page sits below the bar.
        lwv.addView(tenWebView);

        // 注册相关方法
        registerNativeMethod4J2C();


        lwv.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        this.addView(lwv);
        // The page loads only after every bridge handler is registered, so the page's script can
        // call them as soon as it starts.
        tenWebView.loadUrl(url);
    }

    public void  loadTenWithHtml(){

    }
    public void  postTenURL(){

    }

    /**
     * 改造成Native端组装，个性化修改，初始化过程统一处理
     *
     * @param inflater
     * @return
     */
    protected View genAndInitTitleView(LayoutInflater inflater) {
        // 只是一个示例，实际应用中使导入自己创建的布局
        View tmpTitle = inflater.inflate(R.layout.j2clib_a1_title_and_back_f, null);
        TextView tv_title = (TextView)tmpTitle.findViewById(R.id.textViewTitle);
        tv_title.setText(titleName);
        ImageView iv_back = (ImageView)tmpTitle.findViewById(R.id.imageViewBack);
        // INVISIBLE rather than GONE keeps the back icon's space, so the title text does not
        // shift.
        iv_back.setVisibility(View.INVISIBLE);
        return tmpTitle;
    }

    /**
     * 改造成Native端自动组装，该方法一般只对WEB工程使用，个性化修改，初始化过程统一处理
     *
     * @param inflater
     * @return
     */
    protected TenWebView genAndInitWebview(LayoutInflater inflater) {
        // 只是一个示例，实际应用中使导入自己创建的布局
        TenWebView tmpWebview = (TenWebView) inflater.inflate(R.layout.j2clib_ten_webview, null);
        return tmpWebview;
    }

    /**
     * 注册的方法总览<br>
     * Native.buildTitleButtonGroup<br>
     * Native.sendBroadcast<br>
     * Native.registerBroadcast<br>
     * Native.openInBrowser<br>
     * Native.showToast<br>
     * Native.createNewWebPage<br>
     * Native.fetchParam<br>
     * Native.sendResultToOtherPage<br>
     * Native.requestNet<br>
     * Native.saveNativeStorage<br>
     * Native.getNativeStorage<br>
     * Native.pickPhotos<br>
     * Native.viewPdf<br>
     * Native.scanFace<br>
     */
    protected void registerNativeMethod4J2C() {
        // 创建标题区域按钮组
        tenWebView.registerHandler("Native.buildTitleButtonGroup", new HyyBridgeHandler() {
            // Expects a JSON array of button descriptions. Like most handlers here, it answers the
            // bridge callback with null on success. On any exception it only logs and never calls
            // the callback.
            public void handler(String data, HyyCallBackFunction function) {
                try {
                    JSONArray jsonBodyArr = JSON.parseArray(data);
                    buildTitleButtonGroup(jsonBodyArr);

                    function.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });

        // 发送广播，跨页面跳转
        tenWebView.registerHandler("Native.sendBroadcast", new HyyBridgeHandler() {
            // Forwards the whole payload to the fragment, which decides which other pages receive
            // it.
            public void handler(String data, HyyCallBackFunction function) {
                try {
                    JSONObject jsonBodyArr = JSON.parseObject(data);
                    sendBroadcast(jsonBodyArr);

                    function.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });
        // 注册广播名称
        tenWebView.registerHandler("Native.registerBroadcast", new HyyBridgeHandler() {
            // The payload must carry "feature"; it is stored whole in broadcastStore under that
            // key.
            public void handler(String data, HyyCallBackFunction function) {
                try {
                    JSONObject jsonBodyArr = JSON.parseObject(data);
                    registerBroadcast(jsonBodyArr);

                    function.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });

        // 打开浏览器，使用系统默认的浏览器
        tenWebView.registerHandler("Native.openInBrowser", new HyyBridgeHandler() {
            // Needs a "url" key. If it is missing, a toast is shown instead, and the bridge
            // callback still fires in both cases.
            public void handler(String data, HyyCallBackFunction function) {
                try {
                    JSONObject jsonBodyArr = JSON.parseObject(data);
                    if (jsonBodyArr.containsKey("url")) {
                        openBrowser(getmContext(), jsonBodyArr.getString("url"));
                    } else {
                        Toast.makeText(mContext, "缺少必要参数，请检查！", Toast.LENGTH_SHORT).show();
                    }
                    function.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });

        // 消息提示，显示短暂消息
        tenWebView.registerHandler("Native.showToast", new HyyBridgeHandler() {
            // Decodes the payload into ParamResult with JsonUtil and shows its param text as a
            // short toast.
            public void handler(String data, HyyCallBackFunction function) {
                try {
                    ParamResult jsonBodyArr = JsonUtil.decode(data, ParamResult.class);
                    Toast.makeText(mContext, jsonBodyArr.getParam(), Toast.LENGTH_SHORT).show();
                    function.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });

        // 创建新的WEB页面
        tenWebView.registerHandler("Native.createNewWebPage", new HyyBridgeHandler() {
            // Both "pageId" and "url" must be present before the fragment is asked to open a page;
            // otherwise only a toast is shown.
            public void handler(String data, HyyCallBackFunction function) {
                try {
                    JSONObject jsonBodyArr = JSON.parseObject(data);
                    if (jsonBodyArr.containsKey("pageId") && jsonBodyArr.containsKey("url")) {
                        // 具体逻辑由fragment去处理
                        fragment.receivedOpenSignal(jsonBodyArr);
                    } else {
                        Toast.makeText(mContext, "缺少必要参数，请检查！", Toast.LENGTH_SHORT).show();
                    }
                    function.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });

        // 取前序页面传递过来的参数
        tenWebView.registerHandler("Native.fetchParam", new HyyBridgeHandler() {
            // Ignores data and replies through J2C.onFetchParamSuccessed with the param given to
            // the constructor.
            public void handler(String data, HyyCallBackFunction function) {
                try {
                    callJsFetchParamResult();
                    function.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });

        // 添加向前序页面传送结果参数的方法
        tenWebView.registerHandler("Native.sendResultToOtherPage", new HyyBridgeHandler() {
            // Forwards the parsed payload to the fragment unchanged.
            public void handler(String data, HyyCallBackFunction function) {
                try {
                    JSONObject jsonBodyArr = JSON.parseObject(data);
                    fragment.receivedSendSignal(jsonBodyArr);
                    function.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });

        // 添加通用网络请求的回调方法
        tenWebView.registerHandler("Native.requestNet", new HyyBridgeHandler() {
            // Never calls the bridge callback; the reply arrives later through
            // J2C.onRequestNetSuccessed. A payload without "serialNum" is dropped with no reply.
            public void handler(String data, HyyCallBackFunction function) {
                try {
                    JSONObject jsonBodyArr = JSONObject.parseObject(data);
                    if (jsonBodyArr.containsKey("serialNum")) {
                        // 结果在异步返回时通过 J2C.onRequestNetSuccessed 单独回调
                        doCommonRequestNet(jsonBodyArr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 存储数据至native端的缓存
        tenWebView.registerHandler("Native.saveNativeStorage", new HyyBridgeHandler() {
            // Every top-level key of the payload becomes one cache entry; see saveNativeStorage.
            public void handler(String data, HyyCallBackFunction function) {
                try {
                    JSONObject jsonBodyArr = JSONObject.parseObject(data);
                    saveNativeStorage(jsonBodyArr);
                    function.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });

        // 获取native端的缓存数据
        tenWebView.registerHandler("Native.getNativeStorage", new HyyBridgeHandler() {
            // The raw data string itself is the cache key; it is not parsed as JSON.
            public void handler(String data, HyyCallBackFunction function) {
                try {
                    getNativeStorage(data);
                    function.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });

        // 从native端选择图片
        tenWebView.registerHandler("Native.pickPhotos", new HyyBridgeHandler() {
            public void handler(String data, HyyCallBackFunction function) {
                try {
                    // data must be a plain integer string such as "3". Anything else throws
                    // NumberFormatException, which is logged, and no picker opens.
                    int canSelCount = Integer.parseInt(data);
                    pickPhotos(canSelCount);
                    function.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });

        // 展示PDF文件
        tenWebView.registerHandler("Native.viewPdf", new HyyBridgeHandler() {
            public void handler(String data, HyyCallBackFunction function) {
                try {
                    // Expects "url", "titleName", "requestHeaders" and "requestQueries".
                    JSONObject jsonBodyArr = JSONObject.parseObject(data);
                    viewPdf(jsonBodyArr);
                    function.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });

        // 人脸照片采集
        tenWebView.registerHandler("Native.scanFace", new HyyBridgeHandler() {
            public void handler(String data, HyyCallBackFunction function) {
                try {
                    // Expects a "type" key.
                    JSONObject jsonBodyArr = JSONObject.parseObject(data);
                    scanFace(jsonBodyArr);
                    function.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }

    public void callJsFetchParamResult() {
        // param is concatenated as is. For example, param {"a":1} produces
        // J2C.onFetchParamSuccessed({"a":1}), and a null param produces the JavaScript null
        // argument.
        tenWebView.loadUrl("javascript:J2C.onFetchParamSuccessed(" + this.param + ")");
    }

    public void callJsReceiverResult(JSONObject param) {
        // The object is serialized to JSON text before concatenation, so the page receives it as
        // an object literal.
        tenWebView.loadUrl("javascript:J2C.onReceiverResult(" + param.toJSONString() + ")");
    }

    private void doCommonRequestNet(JSONObject data) {
        // If requestMethod is missing, getString returns null and equals throws; the requestNet
        // handler catches and prints it. A method other than the four constants does nothing, and
        // the page gets no reply.
        if (data.getString("requestMethod").equals(REQUEST_POST)) {
            doPost(data);
        } else if (data.getString("requestMethod").equals(REQUEST_GET)) {
            doGet(data);
        } else if (data.getString("requestMethod").equals(REQUEST_PUT)) {
            doPut(data);
        } else if (data.getString("requestMethod").equals(REQUEST_DELETE)) {
            doDelete(data);
        }
    }

    /**
     * Builds the same request shape as doPost but calls the DELETE method of RequestNetInterface
     * with a JSON body.
     */
    private void doDelete(JSONObject data) {
        try {
            // castBaseUrl reduces the full URL to scheme, host and port for Retrofit's base URL.
            // The unchanged requestUrl is then passed as the path argument.
            String url = castBaseUrl(data.getString("requestUrl"));
            String path = data.getString("requestUrl");
            HashMap<String, String> heads = JsonUtil.decode(data.getString("requestHeaders"),
                    new TypeReference<HashMap<String, String>>() {
                    });
            // Stores serialNum as a request header so the async callbacks can read it back from
            // call.request() and tell the page which request finished.
            heads.put("serialNum", data.getString("serialNum"));
            // requestBody is sent as a UTF-8 JSON string exactly as the page supplied it.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    data.getString("requestBody"));

            // A new OkHttpClient and Retrofit instance is built for each request, with 60 second
            // connect, write and read timeouts.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS).readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofit = new Retrofit.Builder().baseUrl(url).client(client).build();

            Call<ResponseBody> call = retrofit.create(RequestNetInterface.class).requestNetDelete(path, heads, body);
            // The call runs asynchronously; Retrofit on Android delivers these callbacks on the
            // main thread, where loadUrl may be called.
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
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * GET carries no body; query parameters come from the requestQueries JSON object instead.
     */
    private void doGet(JSONObject data) {
        try {
            String url = castBaseUrl(data.getString("requestUrl"));
            String path = data.getString("requestUrl");
            HashMap<String, String> heads = JsonUtil.decode(data.getString("requestHeaders"),
                    new TypeReference<HashMap<String, String>>() {
                    });
            heads.put("serialNum", data.getString("serialNum"));
            // Decoded into a string map and passed to the interface beside headers.
            HashMap<String, String> queries = JsonUtil.decode(data.getString("requestQueries"),
                    new TypeReference<HashMap<String, String>>() {
                    });

            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS).readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofit = new Retrofit.Builder().baseUrl(url).client(client).build();

            Call<ResponseBody> call = retrofit.create(RequestNetInterface.class).requestNetGet(path, heads, queries);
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
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * POST with the page's requestBody as JSON; the reply path is shared with the other three
     * methods.
     */
    private void doPost(JSONObject data) {
        try {
            String url = castBaseUrl(data.getString("requestUrl"));
            String path = data.getString("requestUrl");
            HashMap<String, String> heads = JsonUtil.decode(data.getString("requestHeaders"),
                    new TypeReference<HashMap<String, String>>() {
                    });
            heads.put("serialNum", data.getString("serialNum"));
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    data.getString("requestBody"));

            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS).readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofit = new Retrofit.Builder().baseUrl(url).client(client).build();

            Call<ResponseBody> call = retrofit.create(RequestNetInterface.class).requestNetPost(path, heads, body);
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
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * PUT follows the same steps as doPost, differing only in the interface method it calls.
     */
    private void doPut(JSONObject data) {
        try {
            String url = castBaseUrl(data.getString("requestUrl"));
            String path = data.getString("requestUrl");
            HashMap<String, String> heads = JsonUtil.decode(data.getString("requestHeaders"),
                    new TypeReference<HashMap<String, String>>() {
                    });
            heads.put("serialNum", data.getString("serialNum"));
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    data.getString("requestBody"));

            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS).readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .build();

            Retrofit retrofit = new Retrofit.Builder().baseUrl(url).client(client).build();

            Call<ResponseBody> call = retrofit.create(RequestNetInterface.class).requestNetPut(path, heads, body);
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
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Turns any HTTP reply, success or error status, into one call
     * J2C.onRequestNetSuccessed(serial, status, body, headers).
     */
    private void doHandleBackwardBusiResponse(Call call, Response<ResponseBody> response) {
        try {
            // Recovers the serial number that doPost and its siblings placed in the request
            // headers.
            String serialNum = call.request().header("serialNum");
            StatusObjDTO statusObjDTO = new StatusObjDTO();
            statusObjDTO.setCode(response.code());
            // errorBody is present for non-2xx codes. Reading it with string() consumes the
            // stream, so its text is kept in errormsg and reused below instead of being read
            // again.
            if (response.errorBody() != null) {
                statusObjDTO.setErrormsg(response.errorBody().string());
            } else {
                statusObjDTO.setErrormsg(response.message());
            }
            // Headers become a JSON object string; see buildHeaderJsonStr.
            String responseHeadersStr = buildHeaderJsonStr(response.headers());
            String responseBodyStr = "";
            if (response.body() != null) {
                responseBodyStr = new String(response.body().bytes());
            } else if (response.errorBody() != null) {
                // Reuses the already-read error text because the error body cannot be read a
                // second time.
                responseBodyStr = statusObjDTO.getErrormsg();
            }

            // An empty body becomes "{}" so the body argument is still a valid object.
            if (TextUtils.isEmpty(responseBodyStr)) {
                responseBodyStr = "{}";
            }

            String statusStr = statusObjDTO.toString();
            // The serial number is JSON-quoted; for example s1 becomes "s1", and a missing header
            // becomes null.
            String serialStr = JSON.toJSONString(serialNum);
            String paramStr = "";
            try {
                // The body is passed as an object if it parses as one, then as an array, and
                // otherwise as a quoted string. For example, {"a":1} stays {"a":1}, [1,2] stays
                // [1,2], and plain OK becomes "OK".
                String bodyJson = JSONObject.parseObject(responseBodyStr).toJSONString();
                paramStr = serialStr + "," + statusStr + "," + bodyJson + "," + responseHeadersStr;
            } catch (Exception e) {
                try {
                    String bodyJson = JSONArray.parseArray(responseBodyStr).toJSONString();
                    paramStr = serialStr + "," + statusStr + "," + bodyJson + "," + responseHeadersStr;
                } catch (Exception e2) {
                    // 非JSON内容作为已转义的JS字符串传递
                    paramStr = serialStr + "," + statusStr + "," + JSON.toJSONString(responseBodyStr) + ","
                            + responseHeadersStr;
                }
            }
            if (paramStr != null) {
                String funStr = "javascript:J2C.onRequestNetSuccessed(" + paramStr + ")";
                tenWebView.loadUrl(funStr);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Network-level failures, such as a timeout or no connection, reach the page through the same
     * J2C.onRequestNetSuccessed function.
     */
    private void doHandleBackwardBusiFail(Call call, Throwable e) {
        try {
            String serialNum = call.request().header("serialNum");
            StatusObjDTO statusObjDTO = new StatusObjDTO();
            // 999 marks a failure with no HTTP response, keeping it apart from real HTTP codes.
            statusObjDTO.setCode(999);
            statusObjDTO.setErrormsg(e.getLocalizedMessage());

            String statusStr = statusObjDTO.toString().toString();
            // With no response, body and headers are sent as empty objects, for example
            // "s1",<status>,{},{}.
            String paramStr = JSON.toJSONString(serialNum) + "," + statusStr + ",{},{}";

            String funStr = "javascript:J2C.onRequestNetSuccessed(" + paramStr + ")";
            tenWebView.loadUrl(funStr);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Flattens the headers into one JSON object. A repeated name keeps only its last value, so two
     * Set-Cookie headers leave just the second.
     */
    private String buildHeaderJsonStr(Headers headers) {
        JSONObject json = new JSONObject();
        for (int i = 0, size = headers.size(); i < size; i++) {
            try {
                json.put(headers.name(i), headers.value(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    private String castBaseUrl(String url) throws MalformedURLException {
        URL u2 = new URL(url);
        return (u2.getProtocol() + "://" + u2.getHost() + ":"
                + (u2.getPort() != -1 ? u2.getPort() : u2.getDefaultPort()));
    }

    /**
     * Returns only the path part, without query or fragment.
     */
    private String castPath(String url) throws MalformedURLException {
        URL u2 = new URL(url);
        return u2.getPath();
    }

    /**
     * Splits the query on & and then on =. For example, a=1&b=2 gives {a=1, b=2}. A pair with no =
     * throws ArrayIndexOutOfBoundsException, a=x=y keeps only x, and a repeated key keeps its last
     * value. Values are not URL-decoded.
     */
    private HashMap<String, String> castQueries(String url) throws MalformedURLException {
        URL u2 = new URL(url);
        HashMap<String, String> resultMap = new HashMap<String, String>();
        String query = u2.getQuery();
        if (StrUtil.isNotEmpty(query)) {
            String[] queryArr = query.split("&");
            for (String aQuery : queryArr) {
                resultMap.put(aQuery.split("=")[0], aQuery.split("=")[1]);
            }
        }
        return resultMap;
    }

    public Context getmContext() {
        return mContext;
    }

    /**
     * Stores each top-level key as a string in ACache. Strings are stored as is, objects and
     * arrays as JSON text, booleans as "1" or "0", and numbers via String.valueOf. A null or other
     * value stays "". For example, {"n":3,"ok":true} stores "3" and "1", so reading it back gives
     * strings, not the original types.
     */
    private void saveNativeStorage(JSONObject data) {
        ACache aCache = ACache.get(getmContext());
        Set<Entry<String, Object>> entrySet = data.entrySet();
        for (Entry<String, Object> e : entrySet) {
            String key = e.getKey();
            String value = "";
            try {
                if (e.getValue() instanceof String) {
                    value = (String) e.getValue();
                } else if (e.getValue() instanceof JSONObject) {
                    value = ((JSONObject) e.getValue()).toJSONString();
                } else if (e.getValue() instanceof Boolean) {
                    value = (Boolean) e.getValue() ? "1" : "0";
                } else if (e.getValue() instanceof JSONArray) {
                    value = ((JSONArray) e.getValue()).toJSONString();
                } else if (e.getValue() instanceof Number) {
                    value = String.valueOf(e.getValue());
                }
            } catch (Exception ex) {
                value = String.valueOf(e.getValue());
            }
            aCache.put(key, value);
        }
    }

    /**
     * Replies J2C.onGetNativeStorageSuccessed(undefined) for a missing key. Otherwise it tries the
     * stored text as a JSON object, then as an array, and finally sends it as a quoted string.
     * Only JSONException is caught here; other exceptions go up to the bridge handler.
     */
    private void getNativeStorage(String jsCallbackKey) {
        ACache aCache = ACache.get(getmContext());
        String getStr = aCache.getAsString(jsCallbackKey);
        String funStr = "";
        if (getStr == null) {
            funStr = "javascript:J2C.onGetNativeStorageSuccessed(undefined)";
        } else {
            try {
                funStr = "javascript:J2C.onGetNativeStorageSuccessed(" + JSON.parseObject(getStr).toJSONString() + ")";
            } catch (JSONException e) {
                try {
                    funStr = "javascript:J2C.onGetNativeStorageSuccessed("
                            + JSONObject.parseArray(getStr).toJSONString() + ")";
                } catch (JSONException e2) {
                    funStr = "javascript:J2C.onGetNativeStorageSuccessed(" + JSON.toJSONString(getStr) + ")";
                }
            }
        }
        tenWebView.loadUrl(funStr);
    }

    /**
     * Opens the picker with a camera entry and GIFs shown and preview off. The count limits how
     * many photos can be selected.
     */
    private void pickPhotos(int canSelCount) {
        PhotoPicker.PhotoPickerBuilder picker = PhotoPicker.builder().setPhotoCount(canSelCount).setShowCamera(true)
                .setShowGif(true).setPreviewEnabled(false);
        // 233 must match the code checked in tenOnActivityResult, and the fragment must pass its
        // onActivityResult to this view for the result to arrive.
        if (fragment != null) {
            // 由fragment发起，结果经fragment的onActivityResult交回本页面
            fragment.startActivityForResult(picker.getIntent(fragment.getActivity()), 233);
        } else {
            picker.start((Activity) mContext, 233);
        }
    }

    /**
     * Each selected file is copied into the app's picture storage under its own file name, so two
     * picks with the same name overwrite each other. The page gets a "dis" URL built from the
     * current page URL and the copy's path, and a "use" absolute path.
     */
    private void handleOAResultPhotoPicker(Intent data) {
        JSONArray resultArr = new JSONArray();
        List<String> photos = null;
        if (data != null) {
            photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
        }
        // With no data or no selected photos, nothing is sent to the page.
        if (photos != null) {
            for (String aPath : photos) {
                File f = new File(aPath);
                // 将所选图片复制到本地图片存储目录
                String targetAbsPath = J2CInitManager.getInstance(mContext).getStoragePicPath() + File.separator
                        + f.getName();
                Log.e(TAG, aPath);
                Log.e(TAG, targetAbsPath);
                FileStorageHelper.copyFile(aPath, targetAbsPath);
                String disUrl = CustomUtil.generateDisUrl(getTenWebView().getUrl(), targetAbsPath);
                JSONObject obj = new JSONObject();
                obj.put("dis", disUrl);
                obj.put("use", targetAbsPath);
                resultArr.add(obj);
            }
            String jsStr = "javascript:J2C.onPickPhotosSuccessed(" + JSON.toJSONString(resultArr) + ")";

            tenWebView.loadUrl(jsStr);
        }
    }

    private void viewPdf(JSONObject data) {
        try {
            String url = data.getString("url");
            // The value of titleName is held in a variable called path and passed on as the PDF
            // screen's title.
            String path = data.getString("titleName");

            HashMap<String, String> heads = JsonUtil.decode(data.getString("requestHeaders"),
                    new TypeReference<HashMap<String, String>>() {
                    });
            HashMap<String, String> queries = JsonUtil.decode(data.getString("requestQueries"),
                    new TypeReference<HashMap<String, String>>() {
                    });

            Intent intent = new Intent();
            intent.setClass(getmContext(), Pdf2Activity.class);
            intent.putExtra("url", url);
            intent.putExtra("titleName", path);

            // Both maps go into the intent as Serializable extras, since HashMap is Serializable.
            intent.putExtra("requestHeaders", heads);
            intent.putExtra("requestQueries", queries);
            (fragment != null ? fragment.getActivity() : (Activity) getmContext()).startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the URL through a chooser titled "请选择浏览器". If no app can handle it, a toast asks the
     * user to install a browser.
     */
    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            Log.d("componentName = ", intent.resolveActivity(context.getPackageManager()).getClassName() + "");
            Intent chooser = Intent.createChooser(intent, "请选择浏览器");// 这里最好设定一个标题，以免在选择浏览器时尴尬
            // A non-Activity context, such as the application context held by mContext in the
            // fragment constructor, needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (!(context instanceof Activity)) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(chooser);
        } else {
            Toast.makeText(context.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
        }
    }

    private void scanFace(JSONObject data) {
        String type = data.getString("type");
        if ("yiwei".equals(type)) {
            // 尚未接入拍照模块
        }
    }

    /**
     * Reads the "image" bytes from the result intent and sends them as Base64 to
     * J2C.onScanFaceSuccessed.
     */
    private void handleOAResultScanFaceYW(Intent data) {
        String resp = data.getStringExtra("resp");// 照相返回信息
        String faceBase64Value = ""; // 照相内容的base64格式
        byte[] bis = data.getByteArrayExtra("image");// 返回信息中的图像
        if (bis != null) {
            // NO_WRAP keeps the Base64 text on one line so it stays a valid JavaScript string
            // literal.
            faceBase64Value = Base64.encodeToString(bis, Base64.NO_WRAP);
        } else {
            faceBase64Value = null;
        }

        JSONObject jsValue = new JSONObject();
        // Without image bytes the page receives result "fail" and an empty face, with the type
        // still set.
        if (faceBase64Value != null) {
            jsValue.put("result", "success");
            jsValue.put("face", faceBase64Value);
            jsValue.put("type", "yiwei");
        } else {
            jsValue.put("result", "fail");
            jsValue.put("face", "");
            jsValue.put("type", "yiwei");
        }

        String jsStr = "javascript:J2C.onScanFaceSuccessed(" + JSON.toJSONString(jsValue) + ")";
        tenWebView.loadUrl(jsStr);
    }

    /**
     * Clears the group first, so each call replaces all title buttons instead of adding to them.
     * Only entries whose "type" is "image" become 40dp by 40dp centered buttons; other entries,
     * and images genImageViewTitleButton does not recognize, are skipped.
     */
    private void buildTitleButtonGroup(JSONArray data) {
        LinearLayout titleButtonGroup = (LinearLayout) titleView.findViewById(R.id.titleButtonGroup);
        titleButtonGroup.removeAllViews();

        for (int i = 0; i < data.size(); i++) {
            JSONObject jsonObject = data.getJSONObject(i);
            if ("image".equals(jsonObject.getString("type"))) {
                // 按照图片按钮方式去构建
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utility.dp2px(getmContext(), 40),
                        Utility.dp2px(getmContext(), 40));
                layoutParams.gravity = Gravity.CENTER;
                ImageView titleButtonBO = genImageViewTitleButton(jsonObject);
                if (titleButtonBO != null) {
                    titleButtonGroup.addView(titleButtonBO, layoutParams);
                }
            }
        }
    }

    /**
     * Only the content value "IMG_ME" produces a button, and any other returns null. The entry's
     * "id" is kept as the view tag and sent back to the page on click, so the page can tell which
     * button was pressed.
     */
    private ImageView genImageViewTitleButton(JSONObject jsonObject) {
        if ("IMG_ME".equals(jsonObject.getString("content"))) {
            // 此处构造一个“我的”图片按钮，并且给予触发
            ImageView imageView = new ImageView(getmContext());
            imageView.setImageDrawable(getmContext().getDrawable(R.drawable.actionbar_ico_mine));
            imageView.setTag(jsonObject.getString("id"));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = (String) v.getTag();
                    JSONObject result = new JSONObject();
                    result.put("id", tag);
                    String jsStr = "javascript:J2C.onBuildTitleButtonGroupSuccessed(" + JSON.toJSONString(result) + ")";
                    tenWebView.loadUrl(jsStr);
                }
            });
            return imageView;
        } else {
            return null;
        }
    }

    /**
     * The serialNum value is read but only the whole payload is stored, keyed by feature.
     */
    private void registerBroadcast(JSONObject jsonBodyArr) {
        String feature = jsonBodyArr.getString("feature");
        String serialNum = jsonBodyArr.getString("serialNum");
        broadcastStore.put(feature, jsonBodyArr);
    }

    /**
     * Needs a non-null fragment; a null fragment throws, and the bridge handler logs it.
     */
    private void sendBroadcast(JSONObject data) {
        fragment.receivedBroadcastSignal(data);
    }

    /**
     * Quotes the key and passes params as raw JSON. For example, key login with params {"x":1}
     * runs J2C.onBroadcastInvoked("login",{"x":1}).
     */
    public void onSendBroadcastInovked(String key, JSONObject params) {
        String paramStr = JSON.toJSONString(key) + "," + params.toJSONString();
        String funStr = "javascript:J2C.onBroadcastInvoked(" + paramStr + ")";
        tenWebView.loadUrl(funStr);
    }

    private void initData() {

    }

    private void initEvent() {

    }
}
