/*
 * Hosts one TenView4F web page in a fragment, with no page stack. onCreateView keeps the inflated
 * root view and the page across view recreations and creates the page only once, with id "root".
 * An open signal starts a new SimpleSiWebViewActivity instead of stacking a page here. Send and
 * broadcast signals reach only this single page, and onDestroy releases it.
 */
package com.neusoft.si.j2clib.webview;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.neusoft.si.j2clib.R;
import com.neusoft.si.j2clib.base.move.J2CInitManager;
import com.neusoft.si.j2clib.base.util.CustomUtil;
import com.neusoft.si.j2clib.base.util.StrUtil;
import com.neusoft.si.j2clib.webview.views.TenView4F;

/**
 * 本类为 SDK 中提供的标准webview Fragment封装类，开发者可以直接引用此类实现一个 WebView，如果需要定制，同学们可以直接copy此类的所有内容，
 * 放到自定义的Fragment中，进行自定义修改即可
 */
public class TenBaseSiWebViewFragment extends Fragment {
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
     * These are static, so every instance of this fragment class and its subclasses shares them,
     * and each onCreateView overwrites them from its own arguments.
     */
    protected static String URL;
    protected static String TITLE;
    protected static boolean HIDDEN_TITLE = false;

    View mRootView;
    private FrameLayout wvs;
    public TenView4F tenViewNow;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is the hosting activity's application context, so the fragment must be attached
        // when onCreateView runs; it later serves toasts, J2CInitManager and activity launches.
        mContext = getFragmentContext(TenBaseSiWebViewFragment.this);
        // The root view is inflated once with no parent and returned again when the view is
        // recreated.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.j2clib_activity_base_si_web_view, null);
        }
        wvs = (FrameLayout) mRootView.findViewById(R.id.flayout_wvs);
        URL = getArguments().getString(INTENT_PARAM_URL);
        TITLE = getArguments().getString(INTENT_PARAM_TITLE);
        HIDDEN_TITLE = getArguments().getBoolean(INTENT_PARAM_HIDDEN_TITLE, false);

        // Unlike the activity, missing parameters only show a toast; the page is still created
        // with the empty values.
        if (StrUtil.isEmpty(URL) || StrUtil.isEmpty(TITLE)) {
            Toast.makeText(mContext, "param missing", Toast.LENGTH_SHORT).show();
        }
        // The page is built on the first onCreateView only, so after view recreation the same page
        // stays in the retained root view.
        if (tenViewNow == null) {
            tenViewNow = genTenView(TenBaseSiWebViewFragment.this, URL, "root", "", 0, TITLE, HIDDEN_TITLE);
            disPlayTenView(tenViewNow);
        }
        return mRootView;
    }

    @Override
    public void onDestroy() {
        // The one page lives as long as the fragment, not its view, so it is released here.
        if (null != tenViewNow) {
            tenViewNow.tenDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        tenViewNow.tenOnActivityResult(requestCode, resultCode, data);
    }


    /**
     * 显示一个指定的页面
     */
    private void disPlayTenView(TenView4F tenView) {
        tenViewNow = tenView;
        wvs.addView(tenView);
    }


    /**
     * 生成一个新的 TenView
     *
     * @param fmt         所属 Fragment
     * @param url         webView 入口文件路径 或者 url 链接
     * @param id_2        每个webView 在webapp中的唯一标示,这里由开发者自己规定
     * @param param       页面参数
     * @param num         调用方式
     * @param titleName   标题名字  比如 话题。
     * @param hiddenTitle 是否隐藏标题 即是否显示原生标题栏
     */
    protected TenView4F genTenView(TenBaseSiWebViewFragment fmt, String url, String id_2, String param, int num, String titleName, boolean hiddenTitle) {
        // The page is given this fragment as its owner, not a context.
        TenView4F tenView = new TenView4F(fmt, url, id_2, param, num, titleName, hiddenTitle);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        tenView.setLayoutParams(p);
        return tenView;
    }

    public void receivedOpenSignal(JSONObject jsonObject) {
        // Only the rewritten URL and the titleName reach the new activity, which is launched with
        // the title shown.
        String url = CustomUtil.refactorUrl(jsonObject.getString("url"), J2CInitManager.getInstance(mContext).getStorageInitPath());
        String pageId = jsonObject.getString("pageId");
        String param = jsonObject.getString("param");
        String titleName = jsonObject.getString("titleName");
        boolean hiddenTitle = jsonObject.getBoolean("hiddenTitle") != null ? jsonObject.getBoolean("hiddenTitle") : false;
        SimpleSiWebViewActivity.startJ2CActivity(mContext, url, titleName, false);

    }

    /**
     * 调用JS的EventReceiver中的函数
     */
    public void receivedSendSignal(JSONObject jsonObject) {
        TenView4F ten = null;
        // Delivery happens only when toPageId equals the current page's id, for example "root" for
        // the page built in onCreateView.
        if (jsonObject.containsKey("toPageId") && StrUtil.isNotEmpty(jsonObject.getString("toPageId")) && tenViewNow.id_2.equals(jsonObject.getString("toPageId"))) {
            ten = tenViewNow;
        }
        if (null != ten) {
            ten.callJsReceiverResult(jsonObject);
        }

    }

    public void receivedBroadcastSignal(JSONObject jsonObject) {
        String feature = jsonObject.getString("feature");
        JSONObject object = jsonObject.getJSONObject("obj");
        // Only the single page can hold a registered feature; it is called back with its stored
        // serialNum and the "obj" payload.
        if (tenViewNow.broadcastStore.containsKey(feature)) {
            String callbackNum = tenViewNow.broadcastStore.get(feature).getString("serialNum");
            tenViewNow.onSendBroadcastInovked(callbackNum, object);
        }
    }

    public Context getFragmentContext(TenBaseSiWebViewFragment fragment) {
        // getActivity() returns null when the fragment is detached, so this must run while it is
        // attached, as in onCreateView.
        return fragment.getActivity().getApplicationContext();
    }

}
