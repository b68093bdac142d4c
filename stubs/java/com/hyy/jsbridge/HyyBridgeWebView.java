// Stand-in for the hyy JsBridge (com.hyy.jsbridge.HyyBridgeWebView, on android.webkit.WebView). The
// page gets window.WebViewJavascriptBridge (callHandler, send, registerHandler, init) whose messages
// reach handleMessageFromJs through a JavaScript interface; messages are JSON {handlerName, data,
// callbackId} or {responseId, responseData}. Handlers run on the main thread; their answers and
// callHandler calls go to the page with loadUrl("javascript:...").
package com.hyy.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class HyyBridgeWebView extends WebView {
    public static final String JS_INTERFACE = "WebViewJavascriptBridgeNative";
    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var h={},cbs={},n=0,dh=null;"
            + "function post(m,cb){if(cb){var c='cb_'+(n++)+'_'+Date.now();cbs[c]=cb;m.callbackId=c;}"
            + JS_INTERFACE + ".send(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={init:function(f){dh=f;},"
            + "registerHandler:function(k,f){h[k]=f;},"
            + "callHandler:function(k,d,cb){post({handlerName:k,data:d},cb);},"
            + "send:function(d,cb){post({data:d},cb);},"
            + "_handleMessageFromNative:function(s){var m=JSON.parse(s);"
            + "if(m.responseId){var f=cbs[m.responseId];if(f){delete cbs[m.responseId];f(m.responseData);}return;}"
            + "var r=m.callbackId?function(d){post({responseId:m.callbackId,responseData:d});}:function(){};"
            + "var g=m.handlerName?h[m.handlerName]:dh;if(g)g(m.data,r);}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})();";

    private final Map<String, HyyBridgeHandler> handlers = new HashMap<>();
    private final Map<String, HyyCallBackFunction> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HyyBridgeHandler defaultHandler = new HyyDefaultHandler();
    private long uniqueId;

    public HyyBridgeWebView(Context context) {
        super(context);
        init();
    }

    public HyyBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HyyBridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void send(String message) {
                handleMessageFromJs(message);
            }
        }, JS_INTERFACE);
        setWebViewClient(generateBridgeWebViewClient());
    }

    protected HyyBridgeWebViewClient generateBridgeWebViewClient() {
        return new HyyBridgeWebViewClient(this);
    }

    void injectBridge() {
        loadUrl("javascript:" + BRIDGE_JS);
    }

    public void registerHandler(String handlerName, HyyBridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(HyyBridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Calls the page's handler registered under handlerName. */
    public void callHandler(String handlerName, String data, HyyCallBackFunction callBack) {
        sendToJs(handlerName, data, callBack);
    }

    public void send(String data) {
        send(data, null);
    }

    public void send(String data, HyyCallBackFunction callBack) {
        sendToJs(null, data, callBack);
    }

    private void sendToJs(String handlerName, String data, HyyCallBackFunction callBack) {
        JSONObject m = new JSONObject();
        try {
            if (handlerName != null) {
                m.put("handlerName", handlerName);
            }
            m.put("data", data);
            if (callBack != null) {
                String id = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(id, callBack);
                m.put("callbackId", id);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        dispatch(m);
    }

    private void dispatch(JSONObject message) {
        final String js = "javascript:WebViewJavascriptBridge._handleMessageFromNative('" + escape(message.toString()) + "');";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadUrl(js);
            }
        });
    }

    static String escape(String s) {
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    private static String text(JSONObject m, String key) {
        Object v = m.opt(key);
        return v == null || v == JSONObject.NULL ? null : v.toString();
    }

    /** A message from the page (what the page's bridge script sends); handled on the main thread. */
    public void handleMessageFromJs(final String json) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject m;
                try {
                    m = new JSONObject(json);
                } catch (JSONException e) {
                    return;
                }
                String responseId = text(m, "responseId");
                if (responseId != null) {
                    HyyCallBackFunction f = responseCallbacks.remove(responseId);
                    if (f != null) {
                        f.onCallBack(text(m, "responseData"));
                    }
                    return;
                }
                final String callbackId = text(m, "callbackId");
                HyyCallBackFunction reply = new HyyCallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        if (callbackId == null) {
                            return;
                        }
                        JSONObject r = new JSONObject();
                        try {
                            r.put("responseId", callbackId);
                            r.put("responseData", data);
                        } catch (JSONException e) {
                            return;
                        }
                        dispatch(r);
                    }
                };
                String name = text(m, "handlerName");
                HyyBridgeHandler h = name != null ? handlers.get(name) : defaultHandler;
                if (h != null) {
                    h.handler(text(m, "data"), reply);
                }
            }
        });
    }
}
