/*
 * Shows the page named by INTENT_PARAM_URL in a bridge WebView. onCreate reads the URL and title,
 * then runs initView, initData and initEvent in that order. These build the view and action bar,
 * set up the settings and token cookie, register native handlers and finally load the page. The
 * cookie and handlers are set before the page loads. goBackDoFunction is the state shared between
 * the page and the activity: bridge handlers switch it, and both the action-bar back button and
 * the back key run it through goBack.
 */
package com.neusoft.si.j2jlib.webview;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.neusoft.si.base.core.utils.JsonUtil;
import com.neusoft.si.base.core.utils.StrUtil;
import com.neusoft.si.base.ui.activity.SiActivity;
import com.neusoft.si.j2jlib.R;
import com.neusoft.si.j2jlib.base.actionbar.SiActionBar;
import com.neusoft.si.j2jlib.webview.bean.ParamResult;
import com.neusoft.si.j2jlib.webview.bean.TokenParam;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;

import java.net.URI;
import java.util.Date;

/**
 * J2J 标准 WebView 页面: 打开 INTENT_PARAM_URL, 标题为 INTENT_PARAM_TITLE; 把 getSysInnerToken 的 token 同步为网页 cookie,
 * 并注册 Native.* 原生方法 (提示、关闭、标题、返回键处理、取 token、刷新 cookie)。子类可覆盖 registerNativeMethod4J2J 增加方法。
 */
public class BaseSiWebViewActivity extends SiActivity {

    private static final String LOG_TAG = "BaseSiWebViewActivity";

    public final static String INTENT_PARAM_URL = "INTENT_PARAM_URL";

    public final static String INTENT_PARAM_TITLE = "INTENT_PARAM_TITLE";

    protected String URL;

    protected String TITLE;

    protected TenWebView myWebView;

    /**
     * Set to web history in initData and replaced by the setActionBarBackFuction handlers. If it
     * were null, goBack would simply finish.
     */
    protected OnGoBackDoInterface goBackDoFunction;

    /**
     * Closes the activity at once, ignoring web history.
     */
    protected OnGoBackDoInterface GO_BACK_DO_FUNCTION_NATIVE = new OnGoBackDoInterface() {
        @Override
        public void invoke() {
            finish();
        }
    };

    /**
     * Steps back through the WebView history and finishes only once there is nothing left to go
     * back to.
     */
    protected OnGoBackDoInterface GO_BACK_DO_FUNCTION_WEB = new OnGoBackDoInterface() {
        @Override
        public void invoke() {
            if (myWebView.canGoBack()) {
                myWebView.goBack();
            } else {
                finish();
            }
        }
    };

    /**
     * Hands the back press to the page by calling its J2J.onCustomGoBackSuccessed. The activity
     * stays open, so the page must close it itself, for example with Native.killSelf.
     */
    protected OnGoBackDoInterface GO_BACK_DO_FUNCTION_CUSTOM = new OnGoBackDoInterface() {
        @Override
        public void invoke() {
            myWebView.loadUrl("javascript:J2J.onCustomGoBackSuccessed()");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        URL = getIntent().getStringExtra(INTENT_PARAM_URL);
        TITLE = getIntent().getStringExtra(INTENT_PARAM_TITLE);
        // An empty URL stops here, before initView, so myWebView stays null, and onDestroy checks
        // for that.
        if (StrUtil.isEmpty(URL)) {
            showToast("param missing");
            finish();
            return;
        }
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        myWebView = new TenWebView(this);
        // The WebView fills the screen and is the whole content view.
        myWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(myWebView);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // The back listener goes through goBack, so the strategy chosen by the page applies.
            // The close listener always finishes, and the refresh listener reloads the current
            // page.
            SiActionBar.getWebViewActionBar(actionBar, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            }, TITLE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myWebView.reload();
                }
            });
        }
    }

    @Override
    public void initData() {
        WebSettings settings = myWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // By default the back key and back button walk the web history.
        goBackDoFunction = GO_BACK_DO_FUNCTION_WEB;
        // The cookie is written here, before initEvent loads the URL, so the first request already
        // carries the token.
        syncCookie(this, URL, getSysInnerToken());
    }

    @Override
    public void initEvent() {
        // Answers bridge calls whose name has no registered handler.
        myWebView.setDefaultHandler(new DefaultHandler());
        // Handlers are registered before loadUrl so they exist when the page first calls them.
        registerNativeMethod4J2J();
        myWebView.loadUrl(URL);
    }

    /**
     * 注册供 js 调用的原生方法
     */
    protected void registerNativeMethod4J2J() {
        myWebView.registerHandler("Native.showToast", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // A missing or unparsable payload gives null, so no toast is shown; the callback
                // below still runs, so the page's callback fires either way.
                ParamResult pr = decodeParam(data);
                if (pr != null) {
                    showToast(pr.getParam());
                }
                function.onCallBack(null);
            }
        });
        myWebView.registerHandler("Native.killSelf", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                finish();
                function.onCallBack(null);
            }
        });
        // Sets both the custom title view and the window title from the page's param.
        myWebView.registerHandler("Native.setNativeTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                ParamResult pr = decodeParam(data);
                if (pr != null) {
                    setActionBarTitle(pr.getParam());
                }
                function.onCallBack(null);
            }
        });
        myWebView.registerHandler("Native.setActionBarBackFuctionNative", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Each of the three back-mode handlers only swaps the shared strategy; the change
                // takes effect on the next back press.
                goBackDoFunction = GO_BACK_DO_FUNCTION_NATIVE;
                function.onCallBack(null);
            }
        });
        myWebView.registerHandler("Native.setActionBarBackFuctionWeb", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                goBackDoFunction = GO_BACK_DO_FUNCTION_WEB;
                function.onCallBack(null);
            }
        });
        myWebView.registerHandler("Native.setActionBarBackFuctionCustom", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                goBackDoFunction = GO_BACK_DO_FUNCTION_CUSTOM;
                function.onCallBack(null);
            }
        });
        myWebView.registerHandler("Native.requestGetToken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Pushes the current token to the page by calling J2J.saveNativeAccessToken. With
                // the default getSysInnerToken, the value differs on every call because it is
                // time-stamped.
                myWebView.loadUrl("javascript:J2J.saveNativeAccessToken('" + getSysInnerToken().getTokenValue() + "')");
                function.onCallBack(null);
            }
        });
        myWebView.registerHandler("Native.requestRefreshCookie", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Re-syncs the cookie and then tells the page it is ready.
                requestRefreshCookie();
                function.onCallBack(null);
            }
        });
    }

    /**
     * Returns null on any parse failure and logs it, so callers skip their action rather than
     * crash.
     */
    private ParamResult decodeParam(String data) {
        try {
            return JsonUtil.decode(data, ParamResult.class);
        } catch (Exception e) {
            Log.e(LOG_TAG, String.valueOf(e.getMessage()));
            return null;
        }
    }

    public void setActionBarTitle(String title) {
        ActionBar actionBar = getActionBar();
        // The title TextView exists only when the action bar uses the custom web-view layout;
        // without it, only the window title changes.
        if (actionBar != null && actionBar.getCustomView() != null) {
            TextView tv = actionBar.getCustomView().findViewById(R.id.actionBar_webView_title);
            if (tv != null) {
                tv.setText(title);
            }
        }
        setTitle(title);
    }

    /**
     * 网页要求刷新 cookie: 重新同步 token 后通知网页
     */
    public void requestRefreshCookie() {
        // Fetches the token again, so a subclass's current token is written before the page is
        // notified.
        syncCookie(this, URL, getSysInnerToken());
        callRefreshCookieSuccessed();
    }

    public void callRefreshCookieSuccessed() {
        myWebView.loadUrl("javascript:J2J.onRefreshCookieSuccessed()");
    }

    /**
     * 本页面使用的 token, 子类覆盖以提供业务 token
     */
    public TokenParam getSysInnerToken() {
        // The default key is "token", and the value is the prefix plus the current time in
        // milliseconds, for example a clock of 5 gives BaseSiWebViewToken5.
        TokenParam tokenParam = new TokenParam();
        tokenParam.setTokenKey("token");
        tokenParam.setTokenValue("BaseSiWebViewToken" + new Date().getTime());
        return tokenParam;
    }

    /**
     * 把 token 写成 url 所在域名的 cookie
     */
    protected void syncCookie(Context context, String url, TokenParam tokenParam) {
        // A null token or an empty key writes nothing and leaves existing cookies as they are.
        if (tokenParam == null || StrUtil.isEmpty(tokenParam.getTokenKey())) {
            return;
        }
        try {
            // createInstance must run before CookieSyncManager.getInstance, or the sync call below
            // fails.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String cookie = tokenParam.getTokenKey() + "=" + tokenParam.getTokenValue()
                    + ";domain=" + getDomainName(url) + ";path=/";
            cookieManager.setCookie(url, cookie);
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            Log.e(LOG_TAG, "syncCookie failed: " + e);
        }
    }

    private static String getDomainName(String url) throws Exception {
        // A URL with no host gives null here, and the resulting exception is caught by syncCookie.
        String domain = new URI(url).getHost();
        return domain.startsWith("www.") ? domain.substring(4) : domain;
    }

    private void goBack() {
        // With no strategy set, back just closes the page.
        if (goBackDoFunction != null) {
            goBackDoFunction.invoke();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, so the system's default back handling never runs and
        // goBack decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // myWebView is null when onCreate finished early for a missing URL.
        if (myWebView != null) {
            myWebView.destroy();
        }
        super.onDestroy();
    }
}
