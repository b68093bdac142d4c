/*
 * Builds Retrofit 1 service implementations on an OkHttp 2 client that each adapter owns. The
 * constructor sets 30-second timeouts. setCookie and setTimeout change that client and return
 * this, so they chain ahead of create. create checks connectivity, normalises the endpoint, and
 * wires the client through BodyClient. BodyClient gives POST, PUT and PATCH calls a body, and
 * JacksonConverter reads and writes JSON through the shared MAPPER.
 */
package com.neusoft.gopaynt.base.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * 应用的 Retrofit 1 适配器：OkHttp 2 客户端、Jackson 转换、可选的持久化 cookie 与超时。
 * 用法：new NRestAdapter&lt;Iface&gt;(context, HttpHelper.loadBaseHttpUrl(context), Iface.class)
 * .setCookie(new PersistentCookieStore(context)).create()；无网络时 create() 返回 null。
 */
public class NRestAdapter<T> {

    /** 默认超时（秒） */
    private static final int DEFAULT_TIMEOUT = 30;

    /**
     * One mapper is shared by every converter. Unknown JSON properties are ignored rather than
     * failing, so extra server fields don't break parsing.
     */
    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final Context context;

    private final String url;

    private final Class<T> cls;

    /**
     * One OkHttp client per adapter instance. setCookie and setTimeout change it in place.
     */
    private final OkHttpClient client;

    public NRestAdapter(Context context, String url, Class<T> cls) {
        this.context = context;
        this.url = url;
        this.cls = cls;
        this.client = new OkHttpClient();
        // The connect, read and write timeouts all start at DEFAULT_TIMEOUT and can be overridden
        // together through setTimeout.
        client.setConnectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        client.setReadTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        client.setWriteTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
    }

    /**
     * 请求带上 cookieStore 中的 cookie，响应中的 Set-Cookie 也存入其中
     */
    public NRestAdapter<T> setCookie(PersistentCookieStore cookieStore) {
        // A null store leaves the client without a cookie handler, so no cookies are attached or
        // kept.
        if (cookieStore != null) {
            // ACCEPT_ALL keeps cookies from every host the client talks to, and the store is
            // consulted on each request.
            client.setCookieHandler(new CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL));
        }
        return this;
    }

    /**
     * 连接、读、写超时（秒）
     */
    public NRestAdapter<T> setTimeout(int seconds) {
        client.setConnectTimeout(seconds, TimeUnit.SECONDS);
        client.setReadTimeout(seconds, TimeUnit.SECONDS);
        client.setWriteTimeout(seconds, TimeUnit.SECONDS);
        return this;
    }

    /**
     * 生成接口实现；没有可用网络时提示并返回 null
     */
    public T create() {
        // create returns null instead of throwing, so every caller has to null-check the interface
        // before using it.
        if (!isNetworkAvailable()) {
            Toast.makeText(context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
            return null;
        }
        String endpoint = url;
        if (endpoint == null) {
            endpoint = "";
        }
        if (!endpoint.startsWith("http://") && !endpoint.startsWith("https://")) {
            endpoint = "http://" + endpoint;
        }
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setClient(new BodyClient(new OkClient(client)))
                .setConverter(new JacksonConverter())
                .build();
        return adapter.create(cls);
    }

    private boolean isNetworkAvailable() {
        try {
            // A null service or a null active network counts as offline.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (RuntimeException e) {
            LogUtil.e(NRestAdapter.class, e.getMessage());
            return true;
        }
    }

    /**
     * 接口里没有 @Body 的 POST/PUT/PATCH 请求发送空的请求体（OkHttp 2 要求这些方法有请求体）
     */
    private static class BodyClient implements Client {

        private final Client client;

        BodyClient(Client client) {
            this.client = client;
        }

        @Override
        public Response execute(Request request) throws IOException {
            String method = request.getMethod();
            // Only these three methods are rewritten. GET, DELETE and requests that already have a
            // body pass through unchanged.
            if (request.getBody() == null
                    && ("POST".equals(method) || "PUT".equals(method) || "PATCH".equals(method))) {
                // The replacement keeps the method, URL and headers, and adds a zero-length body
                // typed as UTF-8 JSON.
                request = new Request(method, request.getUrl(), request.getHeaders(),
                        new TypedByteArray("application/json; charset=UTF-8", new byte[0]));
            }
            return client.execute(request);
        }
    }

    /**
     * Jackson 的 Retrofit 1 转换器（请求体和同步返回值）
     */
    private static class JacksonConverter implements Converter {

        @Override
        public Object fromBody(TypedInput body, Type type) throws ConversionException {
            try {
                // Converting the reflected Retrofit type keeps generic arguments, so a List<Foo>
                // result is filled with Foo objects rather than maps.
                JavaType javaType = MAPPER.getTypeFactory().constructType(type);
                InputStream in = body.in();
                try {
                    return MAPPER.readValue(in, javaType);
                } finally {
                    // The stream is closed even when parsing fails.
                    in.close();
                }
            } catch (IOException e) {
                // Read and parse errors reach Retrofit as ConversionException.
                throw new ConversionException(e);
            }
        }

        @Override
        public TypedOutput toBody(Object object) {
            try {
                // toBody cannot throw a checked exception, so a serialisation failure is rethrown
                // as AssertionError.
                return new TypedByteArray("application/json; charset=UTF-8", MAPPER.writeValueAsBytes(object));
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }
}
