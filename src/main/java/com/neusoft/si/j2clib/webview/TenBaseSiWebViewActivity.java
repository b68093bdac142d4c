/*
 * Hosts a stack of TenView web pages inside one activity. Only the top page is tracked as
 * tenViewNow, and it is the page shown in the container. onCreate reads the URL and title extras,
 * closes the screen if either is empty, and otherwise pushes a root page. Pages then signal the
 * activity to open a page on top, to deliver JSON to another page, to go back to a page, or to
 * broadcast to every page that registered a feature. Back keys, lifecycle calls and activity
 * results are forwarded to the current page.
 */
package com.neusoft.si.j2clib.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.neusoft.si.j2clib.R;
import com.neusoft.si.j2clib.base.move.J2CInitManager;
import com.neusoft.si.j2clib.base.util.CustomUtil;
import com.neusoft.si.j2clib.base.util.StrUtil;
import com.neusoft.si.j2clib.webview.views.TenView;

import java.util.Iterator;
import java.util.Stack;

/**
 * 本类为 SDK 中提供的标准webview Activity封装类，开发者可以直接引用此类实现一个 WebView，如果需要定制，同学们可以直接copy此类的所有内容，
 * 放到自定义的Activity中，进行自定义修改即可
 */
public class TenBaseSiWebViewActivity extends Activity {
    /**
     * The extra keys below are also read in onCreate through the subclass, which inherits them.
     */
    private final String TAG = TenBaseSiWebViewActivity.class.getSimpleName();
    /**
     * Activity 入口地址 ，比如, www/index.html
     */
    public final static String INTENT_PARAM_URL = "INTENT_PARAM_URL";
    /**
     * Activity 名字  ，比如, 我的2016
     */
    public final static String INTENT_PARAM_TITLE = "INTENT_PARAM_TITLE";
    /**
     * Activity 是否隐藏标题栏  ，比如, false
     */
    public final static String INTENT_PARAM_HIDDEN_TITLE = "INTENT_PARAM_HIDDEN_TITLE";

    /**
     * Filled from the intent in onCreate and used only to build the root page.
     */
    protected String URL;
    protected String TITLE;
    protected boolean HIDDEN_TITLE = false;

    /**
     * Full-size container; each page is added with MATCH_PARENT params, so a page added later
     * covers any still attached below it.
     */
    FrameLayout wvs;

    /**
     * The page that receives back keys, reloads, lifecycle calls and activity results; it is null
     * only if onCreate finished early.
     */
    public TenView tenViewNow;

    /**
     * The bottom of the stack is the root page and the top is the page shown; iteration runs from
     * bottom to top.
     */
    Stack<TenView> tenViewStack = new Stack<TenView>();

    public boolean hasChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.j2clib_activity_base_si_web_view);
        wvs = (FrameLayout) findViewById(R.id.flayout_wvs);
        URL = getIntent().getStringExtra(SimpleSiWebViewActivity.INTENT_PARAM_URL);
        TITLE = getIntent().getStringExtra(SimpleSiWebViewActivity.INTENT_PARAM_TITLE);
        HIDDEN_TITLE = getIntent().getBooleanExtra(SimpleSiWebViewActivity.INTENT_PARAM_HIDDEN_TITLE, false);

        if (StrUtil.isEmpty(URL) || StrUtil.isEmpty(TITLE)) {
            Toast.makeText(TenBaseSiWebViewActivity.this, "param missing", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The first page gets id "root", an empty param and num 0; signals that carry toPageId
        // "root" can later reach it.
        addTenToStack(genTenView(TenBaseSiWebViewActivity.this, URL, "root", "", 0, TITLE, HIDDEN_TITLE));
        disPlayTenView(peekTenFromStack());
    }


    /**
     * 标题栏返回按钮点击，后台处理
     */
    public void handleBackProcess() {
        // The order matters: a page that replaced back handling gets its JS callback; otherwise
        // the web history is used first, then the page stack, and only then does the activity
        // itself go back.
        if (tenViewNow.BACK_REPLACE_FLAG) {
            // param is pasted into the script as raw text, so it must be a valid JS expression
            // such as JSON; an empty param gives onCustomBackAction().
            tenViewNow.tenWebView.loadUrl("javascript:J2C.onCustomBackAction(" + tenViewNow.param + ")");
        } else {
            if (tenViewNow.tenCanGoBack()) {
                tenViewNow.tenGoBack();
            } else {
                if (tenViewStack.size() > 1) {
                    popAndDisplayLastInStack();
                } else {
                    onBackPressed();
                }
            }
        }
    }

    /**
     * 直接在原生标题栏返回处理，后台处理
     */
    public void handleDirectPageBackProcess() {
        // Unlike handleBackProcess, this ignores both web history and custom back handling and
        // always leaves the current page.
        if (tenViewStack.size() > 1) {
            popAndDisplayLastInStack();
        } else {
            onBackPressed();
        }
    }

    /**
     * 标题栏刷新按钮点击，后台处理
     */
    public void handleReload() {
        tenViewNow.tenReload();
    }

    /**
     * 往视图堆栈中增加新的 TenView
     */
    private void addTenToStack(TenView tenView) {
        tenViewStack.push(tenView);
    }

    /**
     * 从视图栈中弹出栈顶的 TenView
     */
    private TenView popTenFromStack() {
        return tenViewStack.pop();
    }

    /**
     * 从视图栈中查看最后一个入栈的 TenView
     */
    private TenView peekTenFromStack() {
        return tenViewStack.peek();
    }

    /**
     * 显示一个指定的页面
     */
    private void disPlayTenView(TenView tenView) {
        tenViewNow = tenView;
        // Nothing is removed here; callers that replace the page clear the container first, while
        // an opened page is simply stacked over the previous one.
        wvs.addView(tenView);
    }

    /**
     * 从视图栈中弹出栈顶的TenView，并显示新的栈顶页面
     */
    private void popAndDisplayLastInStack() {
        // Callers check that the stack holds more than one page, because popping the last page
        // would make the peek throw EmptyStackException.
        removeAllTenViewFromWVS();
        popTenFromStack();
        disPlayTenView(peekTenFromStack());
    }

    /**
     * 将指定的 TenView 从 wvs 中移除
     */
    private void removeSpecTenViewFromWVS(TenView ten) {
        wvs.removeView(ten);
    }

    /**
     * 将所有的 TenView 从 wvs 中移除
     */
    private void removeAllTenViewFromWVS() {
        wvs.removeAllViews();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and handed to the current page, so the default back handling
        // never runs from this key; the activity closes only through onBackPressed calls
        // elsewhere.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            tenViewNow.tellBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Timers are resumed before the page's onResume, and onPause undoes this in the reverse
        // order.
        tenViewNow.tenResumeTimers();
        tenViewNow.tenOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        tenViewNow.tenOnPause();
        tenViewNow.tenPauseTimers();
    }

    @Override
    protected void onDestroy() {
        // tenViewNow is still null when onCreate finished early because of missing parameters.
        if (null != tenViewNow) {
            tenViewNow.tenDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        tenViewNow.tenOnActivityResult(requestCode, resultCode, data);
    }

    public void receivedOpenSignal(JSONObject jsonObject) {
        // The page-supplied URL is rewritten with the storage init path from J2CInitManager. A
        // missing hiddenTitle counts as false, and the new page is pushed and shown on top.
        String url = CustomUtil.refactorUrl(jsonObject.getString("url"), J2CInitManager.getInstance(TenBaseSiWebViewActivity.this).getStorageInitPath());
        TenView ten = genTenView(TenBaseSiWebViewActivity.this, url, jsonObject.getString("pageId"), jsonObject.getString("param"), 0, jsonObject.getString("titleName"), jsonObject.getBoolean("hiddenTitle") != null ? jsonObject.getBoolean("hiddenTitle") : false);
        addTenToStack(ten);
        disPlayTenView(peekTenFromStack());
    }

    /**
     * 调用JS的EventReceiver中的函数
     */
    public void receivedSendSignal(JSONObject jsonObject) {
        TenView ten = null;
        // With a toPageId, the first matching page from the bottom is chosen. Without one, the
        // target is the page just below the top: with [root, A, B] the pop, peek and push select A
        // and leave the stack unchanged. A single page or an unmatched id delivers nothing.
        if (jsonObject.containsKey("toPageId") && StrUtil.isNotEmpty(jsonObject.getString("toPageId"))) {
            Iterator<TenView> iter = tenViewStack.iterator();
            while (iter.hasNext()) {
                TenView tenViewitem = iter.next();
                if (tenViewitem.id_2.equals(jsonObject.getString("toPageId"))) {
                    ten = tenViewitem;
                    break;
                }
            }
        } else if (tenViewStack.size() > 1) {
            ten = tenViewStack.pop();
            TenView tenNext = tenViewStack.peek();
            tenViewStack.push(ten);
            ten = tenNext;
        }
        if (null != ten) {
            ten.callJsReceiverResult(jsonObject);
        }

    }

    public void receivedBackSignal(JSONObject jsonObject) {
        // 找到目标页面后置为 false；未找到时关闭 Activity
        boolean keepOnFlag = true;
        // Pages are popped from the top until the top matches; with [root, A, B] and toPageId
        // "root", B and A are popped and root is shown. The matching page stays on the stack.
        if (jsonObject.containsKey("toPageId") && StrUtil.isNotEmpty(jsonObject.getString("toPageId"))) {
            while (keepOnFlag) {
                TenView ten = tenViewStack.peek();
                if (ten.id_2.equals(jsonObject.getString("toPageId"))) {
                    keepOnFlag = false;
                    continue;
                }
                tenViewStack.pop();

                // If no page matches, the stack empties, keepOnFlag stays true and the activity
                // finishes.
                if (tenViewStack.empty()) {
                    break;
                }

            }
        } else {
            tenViewStack.pop();
            keepOnFlag = false;
        }
        // Runs when no target was found.
        if (keepOnFlag) {
            // Activity 关闭
            finish();
        }
        // The container is cleared before the new top is shown, because opened pages may have left
        // several views attached.
        if (tenViewStack.size() > 0) {
            removeAllTenViewFromWVS();
            disPlayTenView(peekTenFromStack());
        } else {
            onBackPressed();
        }
    }

    public void receivedBroadcastSignal(JSONObject jsonObject) {
        String feature = jsonObject.getString("feature");
        JSONObject object = jsonObject.getJSONObject("obj");
        // Every page in the stack that stored this feature is called, including pages covered by
        // others, each with its own stored serialNum.
        Iterator<TenView> iter = tenViewStack.iterator();
        while (iter.hasNext()) {
            TenView tenViewitem = iter.next();
            if (tenViewitem.broadcastStore.containsKey(feature)) {
                String callbackNum = tenViewitem.broadcastStore.get(feature).getString("serialNum");
                tenViewitem.onSendBroadcastInovked(callbackNum, object);
            }
        }
    }

    /**
     * 生成一个新的 TenView
     *
     * @param packageContext 上下文
     * @param url            webView 入口文件路径 或者 url 链接
     * @param id_2           每个webView 在webapp中的唯一标示,这里由开发者自己规定
     * @param param          页面参数
     * @param num            调用方式
     * @param titleName      标题名字  比如 话题。
     * @param hiddenTitle    是否隐藏标题 即是否显示原生标题栏
     */
    protected TenView genTenView(Context packageContext, String url, String id_2, String param, int num, String titleName, boolean hiddenTitle) {
        // The page is always built on this activity; the packageContext argument is not used for
        // it.
        TenView tenView = new TenView(TenBaseSiWebViewActivity.this, url, id_2, param, num, titleName, hiddenTitle);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        tenView.setLayoutParams(p);
        return tenView;
    }
}
