package com.neusoft.si.base.net.adapter;

import android.content.Context;

import com.neusoft.si.base.core.utils.LogUtil;
import com.neusoft.si.base.core.utils.NetworkUtil;
import com.neusoft.si.base.net.converter.JacksonConverter;
import com.neusoft.si.base.net.https.HttpsConnectManager;
import com.neusoft.si.base.net.interceptor.BaseRetryInterceptor;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

@Deprecated
public abstract class BaseRestAdapter<T> implements RestAdapterHandler {
    private Class<T>                          cls;

    private Context                           context;

    private OkHttpClient                      client;

    private RestAdapter.Builder               builder;

    private String                            url;

    public BaseRestAdapter(Context context, String url, Class<T> cls) {
        this.context = context;
        this.url = url;
        this.cls = cls;

        try {
            client = HttpsConnectManager.getInstance().build(url);
        } catch (Exception e) {
            LogUtil.e(BaseRestAdapter.class, e.getMessage());
            client = new OkHttpClient();
        }

        // builder is still null at this point, so initConfig can adjust the client, but
        // getRestAdapterBuilder() returns null.
        initConfig();

        builder = new RestAdapter.Builder();

        try {
            // If the https check throws, the catch falls back to an http endpoint with the same
            // converter.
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
     * Sets only the connect and read timeouts, in seconds, on the client object in place.
     */
    public BaseRestAdapter<T> setTimeOut(int timeOut) {
        client.setConnectTimeout(timeOut, TimeUnit.SECONDS);
        client.setReadTimeout(timeOut, TimeUnit.SECONDS);
        return this;
    }

    public <D extends BaseRetryInterceptor> BaseRestAdapter<T> setCookie(D interceptor) {
        // Interceptors run in insertion order on every request made through this client.
        client.interceptors().add(interceptor);
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public RestAdapter.Builder getRestAdapterBuilder() {
        return builder;
    }

    /**
     * Returns null when NetworkUtil reports no network, after noNetwork(context) has run. A new
     * OkClient wrapper around the same client is set on each call.
     */
    public T create() {
        if (initNetworkStatus()) {
            return null;
        }

        OkClient okClient = new OkClient(client);
        builder.setClient(okClient);

        return builder.build().create(cls);
    }

    /**
     * 判断网络情况，无网络时调用noNetwork
     * @return 无网络时为true
     */
    private boolean initNetworkStatus() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            noNetwork(context);
            return true;
        }

        return false;
    }
}
