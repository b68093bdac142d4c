/*
 * Deprecated default Retrofit 1 adapter with an empty initConfig and a toast when offline. Each of
 * its three cookie setters builds a BaseRetryInterceptorImpl, from name, value and domain, from an
 * HttpCookie or from a CookieStore, and hands it to the base setCookie.
 */
package com.neusoft.commpay.base.net.adapter.impl;

import android.content.Context;
import android.widget.Toast;

import com.neusoft.commpay.base.net.adapter.BaseRestAdapter;
import com.neusoft.commpay.base.net.interceptor.impl.BaseRetryInterceptorImpl;

import java.net.CookieStore;
import java.net.HttpCookie;

@Deprecated
public class BaseRestAdapterImpl<T> extends BaseRestAdapter<T> {

    private Context context;

    public BaseRestAdapterImpl(Context context, String url, Class<T> cls) {
        super(context, url, cls);
        this.context = context;
    }

    @Override
    public void initConfig() {
    }

    @Override
    public void noNetwork(Context context) {
        Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
    }

    public BaseRestAdapter<T> setCookie(String name, String value, String domain) {
        // The argument is an interceptor, so this call resolves to the base class's generic
        // setCookie instead of recursing.
        return setCookie(new BaseRetryInterceptorImpl(name, value, domain));
    }

    public BaseRestAdapter<T> setCookie(HttpCookie cookie) {
        return setCookie(new BaseRetryInterceptorImpl(cookie));
    }

    @Override
    @Deprecated
    public BaseRestAdapter<T> setCookie(CookieStore cookieStore) {
        return setCookie(new BaseRetryInterceptorImpl(cookieStore));
    }

}
