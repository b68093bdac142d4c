/*
 * Deprecated Retrofit 1 form of the adapter. It holds a mutable OkHttp 2 client from
 * HttpsConnectManager, runs initConfig, and sets a Jackson converter and a scheme-prefixed
 * endpoint on a RestAdapter builder. setTimeOut and setCookie change that client directly, and
 * create wraps it in an OkClient and returns a service proxy, or null when offline.
 */
package com.neusoft.commpay.base.net.adapter;

import android.content.Context;

import com.neusoft.commpay.base.core.utils.LogUtil;
import com.neusoft.commpay.base.core.utils.NetworkUtil;
import com.neusoft.commpay.base.net.converter.JacksonConverter;
import com.neusoft.commpay.base.net.https.HttpsConnectManager;
import com.neusoft.commpay.base.net.interceptor.BaseRetryInterceptor;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

@Deprecated
public abstract class BaseRestAdapter<T> implements RestAdapterHandler {

    private Context              context;
    private String               url;
    private Class<T>             cls;
    private RestAdapter.Builder builder;
    private OkHttpClient        client;
    private HttpsConnectManager httpsConnectManager;

    public BaseRestAdapter(Context context, String url, Class<T> cls) {
        this.context = context;
        this.url = url;
        this.cls = cls;
        try {
            // If the manager fails, a plain client with default settings is used.
            client = HttpsConnectManager.getInstance().build(url);
        } catch (Exception e) {
            LogUtil.e(BaseRestAdapter.class, e.getMessage());
            client = new OkHttpClient();
        }
        // This is called from the constructor, so overriding code runs before subclass fields are
        // assigned and before the builder exists.
        initConfig();
        builder = new RestAdapter.Builder();
        try {
            // Any exception from the scheme check falls back to an http endpoint.
            if (HttpsConnectManager.getInstance().isHttps(url)) {
                builder.setConverter(new JacksonConverter()).setEndpoint("https://" + url);
            } else {
                builder.setConverter(new JacksonConverter()).setEndpoint("http://" + url);
            }
        } catch (Exception e) {
            LogUtil.e(BaseRestAdapter.class, e.getMessage());
            builder.setConverter(new JacksonConverter()).setEndpoint("http://" + url);
        }
    }

    /**
     * Only the connect and read timeouts are set, both in seconds; writes keep the client default.
     */
    public BaseRestAdapter<T> setTimeOut(int timeOut) {
        client.setConnectTimeout(timeOut, TimeUnit.SECONDS);
        client.setReadTimeout(timeOut, TimeUnit.SECONDS);
        return this;
    }

    public <D extends BaseRetryInterceptor> BaseRestAdapter<T> setCookie(D baseRetryInterceptor) {
        client.interceptors().add(baseRetryInterceptor);
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public RestAdapter.Builder getRestAdapterBuilder() {
        return builder;
    }

    /**
     * When offline, noNetwork is called and null is returned; otherwise the one shared client is
     * wrapped and set on the builder, so every proxy from this adapter uses it.
     */
    public T create() {
        if (initNetworkStatus()) {
            return null;
        }
        OkClient client = new OkClient(this.client);
        builder.setClient(client);
        T t = builder.build().create(cls);
        return t;
    }

    private boolean initNetworkStatus() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            noNetwork(context);
            return true;
        }
        return false;
    }
}
