/*
 * Builds its bridged web view in code inside onCreateView, registers one Native.fetchParam handler
 * that answers from the fragment arguments, then loads the URL; onDestroyView destroys the view.
 * The arguments bundle is the only state carried from construction to view creation.
 */
package com.neusoft.gopaynt.jtjWeb.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.neusoft.si.j2jlib.webview.TenWebView;
import com.neusoft.si.j2jlib.webview.base.J2JBridgeWebViewClient;

/**
 * 嵌在首页标签中的 J2J 网页（场景串-常州）：打开 url；页面经 Native.fetchParam 取得标题与医生名。
 */
public class JTJWebViewFragmentCZ extends Fragment {

    private static final String ARG_URL = "url";
    private static final String ARG_TITLE = "methodname";
    /**
     * Argument keys; the title is stored under methodname and the doctor under doctorname.
     */
    private static final String ARG_DOCTOR = "doctorname";

    private TenWebView webView;

    /**
     * Android recreates fragments through the public no-argument constructor and restores the
     * saved arguments, so this one must stay.
     */
    public JTJWebViewFragmentCZ() {
    }

    public JTJWebViewFragmentCZ(Context context, String url, String methodname, String doctorname) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, methodname);
        args.putString(ARG_DOCTOR, doctorname);
        setArguments(args);
    }

    public static JTJWebViewFragmentCZ newInstance(Context context, String url, String methodname, String doctorname) {
        return new JTJWebViewFragmentCZ(context, url, methodname, doctorname);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments an empty bundle is used, so every getString below returns null.
        final Bundle args = getArguments() != null ? getArguments() : new Bundle();
        webView = new TenWebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebViewClient(new J2JBridgeWebViewClient(getActivity(), webView));
        webView.registerHandler("Native.fetchParam", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject param = new JSONObject();
                param.put("title", args.getString(ARG_TITLE));
                param.put("doctorName", args.getString(ARG_DOCTOR));
                // The reply is a JSON string with keys title and doctorName, read from the
                // arguments each time the page asks.
                function.onCallBack(param.toJSONString());
            }
        });
        // Loading comes after the handler is registered, so a page calling Native.fetchParam right
        // away finds it.
        webView.loadUrl(args.getString(ARG_URL));
        return webView;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
