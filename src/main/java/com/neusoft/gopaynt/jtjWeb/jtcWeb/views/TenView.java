/*
 * The full constructor stores the page settings and calls init, which adds the title view, creates
 * and configures the bridged web view, registers the native handlers and then loads the URL. Back
 * handling runs through interceptBackPress, which falls back to tellBackPressed when the web
 * history is empty.
 */
package com.neusoft.gopaynt.jtjWeb.jtcWeb.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.neusoft.gopaynt.R;
import com.neusoft.si.base.core.utils.JsonUtil;
import com.neusoft.si.j2jlib.webview.base.J2JBridgeWebViewClient;
import com.neusoft.si.j2jlib.webview.bean.ParamResult;

/**
 * 一个 J2J 网页页面：标题栏 + 桥接 WebView。构造时打开 requestUrl，标题为 titleName，
 * 整个页面下移 paddingTop；sourceType、phoneNumber 为打开页面的来源类型与手机号，供子类使用。
 * 子类覆盖 genAndInitTitleView / genAndInitWebview / registerNativeMethod4J2C 定制页面。
 */
public class TenView extends LinearLayout {

    protected Context mContext;
    protected String titleName;
    protected String requestUrl;
    protected String sourceType;
    protected String phoneNumber;

    /**
     * titleView may be null when a subclass returns none; tenWebView is set only by init.
     */
    private View titleView;
    private TenWebView tenWebView;

    /**
     * The two short constructors do not call init, so no title or web view exists and
     * getTenWebView returns null.
     */
    public TenView(Context context) {
        super(context);
        mContext = context;
    }

    public TenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public TenView(Context context, String requestUrl, String sourceType, String phoneNumber, int paddingTop, String titleName) {
        super(context);
        mContext = context;
        this.requestUrl = requestUrl;
        this.sourceType = sourceType;
        this.phoneNumber = phoneNumber;
        this.titleName = titleName;
        setOrientation(VERTICAL);
        // Only the top padding is set, pushing title and page down by paddingTop pixels.
        setPadding(0, paddingTop, 0, 0);
        init();
    }

    /**
     * init runs inside the constructor, before a subclass's own fields are initialized, so
     * overrides of the three hooks must not rely on them.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        titleView = genAndInitTitleView(inflater);
        // A subclass that returns null from genAndInitTitleView gets a page without a title bar.
        if (titleView != null) {
            addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        tenWebView = genAndInitWebview(inflater);
        // registerNativeMethod4J2C needs tenWebView assigned, and it runs before loadUrl so the
        // page finds the handlers from its first script.
        addView(tenWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tenWebView.getSettings().setJavaScriptEnabled(true);
        tenWebView.getSettings().setDomStorageEnabled(true);
        tenWebView.setDefaultHandler(new DefaultHandler());
        tenWebView.setWebViewClient(new J2JBridgeWebViewClient(mContext, tenWebView));
        registerNativeMethod4J2C();
        tenWebView.loadUrl(requestUrl);
    }

    /**
     * 标题栏：返回键交给 interceptBackPress，关闭键关闭页面
     */
    protected View genAndInitTitleView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.j2clib_a1_title_and_back, null);
        TextView textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
        // Each view is looked up and null-checked, so a layout missing one of them still works.
        if (textViewTitle != null) {
            textViewTitle.setText(titleName);
        }
        ImageView imageViewBack = (ImageView) view.findViewById(R.id.imageViewBack);
        if (imageViewBack != null) {
            imageViewBack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    interceptBackPress();
                }
            });
        }
        ImageView imageViewClose = (ImageView) view.findViewById(R.id.imageViewClose);
        if (imageViewClose != null) {
            imageViewClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close finishes the host only when the context is an Activity, skipping web
                    // history.
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                }
            });
        }
        return view;
    }

    protected TenWebView genAndInitWebview(LayoutInflater inflater) {
        return new TenWebView(mContext);
    }

    /**
     * 注册网页可调用的原生方法
     */
    protected void registerNativeMethod4J2C() {
        tenWebView.registerHandler("Native.showToast", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // Decoding failures are printed and no toast shows; the null callback is sent
                    // either way, so the page's call always gets a reply.
                    ParamResult result = JsonUtil.decode(data, ParamResult.class);
                    Toast.makeText(mContext, result.getParam(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                function.onCallBack(null);
            }
        });
        tenWebView.registerHandler("Native.killSelf", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Finishes only an Activity host; the page still gets a null reply.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                function.onCallBack(null);
            }
        });
    }

    public TenWebView getTenWebView() {
        return tenWebView;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setActionBarTitle(String title) {
        // titleName is updated even without a title view, so later reads see the new title.
        titleName = title;
        if (titleView != null) {
            TextView textViewTitle = (TextView) titleView.findViewById(R.id.textViewTitle);
            if (textViewTitle != null) {
                textViewTitle.setText(title);
            }
        }
    }

    /**
     * 返回：网页能后退则后退，否则交给宿主页面
     */
    public void interceptBackPress() {
        // Worked case: with two pages in web history, one back press returns to the first page; a
        // second press reaches tellBackPressed.
        if (tenWebView != null && tenWebView.canGoBack()) {
            tenWebView.goBack();
        } else {
            tellBackPressed();
        }
    }

    /**
     * 通知宿主页面处理返回
     */
    public void tellBackPressed() {
        // A host that is not an Activity gets nothing; subclasses can override this to handle back
        // presses differently.
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }
}
