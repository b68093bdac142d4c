/*
 * Builds Retrofit 2 service proxies for one host. The constructor takes an OkHttp builder from
 * HttpsConnect2Manager, runs the subclass hook initConfig, then sets a Jackson converter and a
 * scheme-prefixed base URL. setTimeOut and setCookie only change that OkHttp builder, so they must
 * run before create, which checks connectivity, builds the client and returns the proxy.
 */
package com.neusoft.commpay.base.net.adapter;

import android.content.Context;

import com.neusoft.commpay.base.core.utils.JsonUtil;
import com.neusoft.commpay.base.core.utils.LogUtil;
import com.neusoft.commpay.base.core.utils.NetworkUtil;
import com.neusoft.si.base.net.https.HttpsConnect2Manager;
import com.neusoft.commpay.base.net.interceptor.BaseRetry2Interceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public abstract class BaseRest2Adapter<T> implements Rest2AdapterHandler {

    private Context                context;
    private String                 url;
    private Class<T>               cls;
    private Retrofit.Builder      retrofitBuilder;
    private OkHttpClient.Builder okhttpClientBuilder;
    private HttpsConnect2Manager httpsConnect2Manager ;

    public BaseRest2Adapter(Context context, String url, Class<T> cls) {
        this.context = context;
        this.url = url;
        this.cls = cls;
        try {
            // If the manager throws for this url, a default builder with no HTTPS setup is used
            // instead.
            okhttpClientBuilder = HttpsConnect2Manager.getInstance().build(url);
        } catch (Exception e) {
            LogUtil.e(BaseRest2Adapter.class, e.getMessage());
            okhttpClientBuilder = new OkHttpClient.Builder();
        }
        // This runs before retrofitBuilder exists and before any subclass constructor body, so
        // subclass fields are still unset inside initConfig.
        initConfig();
        retrofitBuilder = new Retrofit.Builder();
        try {
            // The url carries no scheme, so the prefix is chosen here; if the check throws, plain
            // http is used.
            if (HttpsConnect2Manager.getInstance().isHttps(url)) {
                retrofitBuilder.addConverterFactory(JacksonConverterFactory.create(JsonUtil.om)).baseUrl("https://" + url);
            } else {
                retrofitBuilder.addConverterFactory(JacksonConverterFactory.create(JsonUtil.om)).baseUrl("http://" + url);
            }
        } catch (Exception e) {
            LogUtil.e(BaseRest2Adapter.class, e.getMessage());
            retrofitBuilder.addConverterFactory(JacksonConverterFactory.create(JsonUtil.om)).baseUrl("http://" + url);
        }
    }

    /**
     * One value in seconds is used for the connect, write and read timeouts, so 30 gives each
     * phase 30 seconds.
     */
    public BaseRest2Adapter<T> setTimeOut(int timeOut) {
        okhttpClientBuilder.connectTimeout(timeOut, TimeUnit.SECONDS);
        okhttpClientBuilder.writeTimeout(timeOut, TimeUnit.SECONDS);
        okhttpClientBuilder.readTimeout(timeOut, TimeUnit.SECONDS);
        return this;
    }

    /**
     * Adds the interceptor as an application interceptor; calling this twice adds two
     * interceptors.
     */
    public <D extends BaseRetry2Interceptor> BaseRest2Adapter<T> setCookie(D baseRetry2Interceptor) {
        okhttpClientBuilder.interceptors().add(baseRetry2Interceptor);
        return this;
    }

    public OkHttpClient.Builder getOkHttpClientBuilder() {
        return okhttpClientBuilder;
    }

    public Retrofit.Builder getRetrofitBuilder() {
        return retrofitBuilder;
    }

    /**
     * When there is no network, noNetwork is called and null is returned without building
     * anything; otherwise each call builds a fresh OkHttpClient and Retrofit from the shared
     * builders.
     */
    public T create() {
        if (initNetworkStatus()) {
            return null;
        }
        retrofitBuilder.client(okhttpClientBuilder.build());
        T t = retrofitBuilder.build().create(cls);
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
