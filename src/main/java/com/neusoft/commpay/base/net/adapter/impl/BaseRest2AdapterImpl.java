/*
 * Default Retrofit 2 adapter. initConfig does nothing and going offline shows a short toast; both
 * cookie setters wrap their input in a BaseRetry2InterceptorImpl and pass it to the base class's
 * interceptor-based setCookie.
 */
package com.neusoft.commpay.base.net.adapter.impl;

import android.content.Context;
import android.widget.Toast;

import com.neusoft.commpay.base.net.adapter.BaseRest2Adapter;
import com.neusoft.commpay.base.net.interceptor.impl.BaseRetry2InterceptorImpl;

import java.net.HttpCookie;

public class BaseRest2AdapterImpl<T> extends BaseRest2Adapter<T> {

    private Context context;

    public BaseRest2AdapterImpl(Context context, String url, Class<T> cls) {
        super(context, url, cls);
        this.context = context;
    }

    @Override
    public void initConfig() {

    }

    @Override
    public void noNetwork(Context context) {
        // A Toast needs a thread with a Looper, so create on this class must run on such a thread
        // whenever the device may be offline.
        Toast.makeText(context, "请检查您的网络", Toast.LENGTH_SHORT).show();
    }

    public BaseRest2Adapter<T> setCookie(String name, String value, String domain) {
        return setCookie(new BaseRetry2InterceptorImpl(name, value, domain));
    }

    @Override
    public BaseRest2Adapter<T> setCookie(HttpCookie cookie) {
        return setCookie(new BaseRetry2InterceptorImpl(cookie));
    }

}
