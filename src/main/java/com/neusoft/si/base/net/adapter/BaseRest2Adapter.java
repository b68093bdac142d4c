/*
 * Builds a Retrofit 2 service proxy of type T for a host given without a scheme. The constructor
 * gets an OkHttp builder from HttpsConnect2Manager, or a plain one if that throws, and then calls
 * initConfig. It then creates a Retrofit builder with a Jackson converter on JsonUtil.om and a
 * base URL whose scheme depends on isHttps. The fluent setters change the one shared OkHttp
 * builder, and create() builds the client from it, so they must be called before create().
 */
package com.neusoft.si.base.net.adapter;

import android.content.Context;

import com.neusoft.si.base.core.utils.JsonUtil;
import com.neusoft.si.base.core.utils.LogUtil;
import com.neusoft.si.base.core.utils.NetworkUtil;
import com.neusoft.si.base.net.https.HttpsConnect2Manager;
import com.neusoft.si.base.net.interceptor.BaseRetry2Interceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public abstract class BaseRest2Adapter<T> implements Rest2AdapterHandler {
    private Class<T>                          cls;

    private Context                           context;

    private OkHttpClient.Builder              okhttpClientBuilder;

    private Retrofit.Builder                  retrofitBuilder;

    private String                            url;

    public BaseRest2Adapter(Context context, String url, Class<T> cls) {
        this.context = context;
        this.url = url;
        this.cls = cls;

        try {
            // If the manager throws, a default builder is used instead, so none of the settings
            // the manager would have applied are present.
            okhttpClientBuilder = HttpsConnect2Manager.getInstance().build(url);
        } catch (Exception e) {
            LogUtil.e(BaseRest2Adapter.class, e.getMessage());
            okhttpClientBuilder = new OkHttpClient.Builder();
        }

        // Runs before retrofitBuilder is assigned, so inside initConfig getRetrofitBuilder() still
        // returns null while getOkHttpClientBuilder() is already usable.
        initConfig();

        retrofitBuilder = new Retrofit.Builder();

        try {
            if (HttpsConnect2Manager.getInstance().isHttps(url)) {
                retrofitBuilder.addConverterFactory(JacksonConverterFactory.create(JsonUtil.om))
                        .baseUrl("https://" + url);
            } else {
                retrofitBuilder.addConverterFactory(JacksonConverterFactory.create(JsonUtil.om))
                        .baseUrl("http://" + url);
            }
        } catch (Exception e) {
            LogUtil.e(BaseRest2Adapter.class, e.getMessage());
            retrofitBuilder.addConverterFactory(JacksonConverterFactory.create(JsonUtil.om))
                    .baseUrl("http://" + url);
        }
    }

    public BaseRest2Adapter<T> setTimeOut(int timeOut) {
        // All three timeouts take the same value in seconds, e.g. 30 gives 30 s connect, write and
        // read limits.
        okhttpClientBuilder.connectTimeout(timeOut, TimeUnit.SECONDS);
        okhttpClientBuilder.writeTimeout(timeOut, TimeUnit.SECONDS);
        okhttpClientBuilder.readTimeout(timeOut, TimeUnit.SECONDS);
        return this;
    }

    public BaseRest2Adapter<T> setLogging(HttpLoggingInterceptor logging) {
        // Added as an application interceptor; interceptors run in the order they were added,
        // together with any added by setCookie.
        okhttpClientBuilder.interceptors().add(logging);
        return this;
    }

    public <D extends BaseRetry2Interceptor> BaseRest2Adapter<T> setCookie(D interceptor) {
        okhttpClientBuilder.interceptors().add(interceptor);
        return this;
    }

    public OkHttpClient.Builder getOkHttpClientBuilder() {
        return okhttpClientBuilder;
    }

    public Retrofit.Builder getRetrofitBuilder() {
        return retrofitBuilder;
    }

    /**
     * Returns null, after noNetwork(context) runs, when no network is available, so callers must
     * null-check. Each call builds a fresh OkHttpClient from the builder's current state.
     */
    public T create() {
        if (initNetworkStatus()) {
            return null;
        }

        retrofitBuilder.client(okhttpClientBuilder.build());

        return retrofitBuilder.build().create(cls);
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
