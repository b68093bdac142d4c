/*
 * Abstract OkHttp interceptor that adds a fixed cookie and injected headers to each request and
 * calls hooks before sending and after receiving. It can decrypt the response body. On HTTP 403 it
 * lets only one caller at a time run refreshToken. Subclasses supply the header map, the hooks,
 * decryptBody and refreshToken that are called here.
 */
package com.neusoft.si.base.net.interceptor;

import com.neusoft.si.base.net.helper.HttpCookieHelper;

import java.io.IOException;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRetry2Interceptor implements Interceptor, Retry2Handler {

    private static final String COOKIEHEADER = "Cookie";
    /**
     * 第一次刷新token
     */
    private boolean first;
    /**
     * 请求和响应数据是否加密
     */
    private boolean enCrypt = false;
    /**
     * Cookie管理.
     */
    private CookieStore cookieStore;

    private HttpCookie httpCookie;
    /**
     * Replaced by injectHeaderValueMap on every intercepted request that has a cookie, so it holds
     * the map from the latest such request.
     */
    protected Map<String, String> headerValueMap;

    /**
     * 构造函数.
     * @param cookieName cookieName
     * @param cookieValue cookie 缓存的Token
     * @param cookieDomain domain
     */
    public BaseRetry2Interceptor(String cookieName, String cookieValue, String cookieDomain) {
        this.httpCookie = HttpCookieHelper.genCookie(cookieName, cookieValue, cookieDomain);
        this.first = true;
    }

    /**
     * 构造函数.
     * @param httpCookie httpCookie
     */
    public BaseRetry2Interceptor(HttpCookie httpCookie) {
        this.httpCookie = httpCookie;
        this.first = true;
    }

    /**
     * 构造函数.
     * @param enCrypt 是否加密
     * @param cookieName cookieName
     * @param cookieValue cookieValue
     * @param cookieDomain cookieDomain
     */
     public BaseRetry2Interceptor(boolean enCrypt, String cookieName, String cookieValue, String cookieDomain) {
         this.enCrypt = enCrypt;
         this.httpCookie = HttpCookieHelper.genCookie(cookieName, cookieValue, cookieDomain);
         this.first = true;
    }

    /**
     * 构造函数.
     * @param enCrypt 加密
     * @param httpCookie httpCookie
     */
    public BaseRetry2Interceptor(boolean enCrypt, HttpCookie httpCookie) {
        this.enCrypt = enCrypt;
        this.httpCookie = httpCookie;
        this.first = true;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        // 原始的请求
        Request request = chain.request();

        // Without a cookie, the request goes out unchanged and the injected headers are skipped as
        // well.
        if (httpCookie != null) {
            Request.Builder builder = request.newBuilder();
            // addHeader appends, so a Cookie header already on the request stays next to this one.
            builder.addHeader(COOKIEHEADER, HttpCookieHelper.parseHttpCookie2HeadersStr(httpCookie).toString());

            headerValueMap = injectHeaderValueMap();

            if (headerValueMap != null) {
                Set<Map.Entry<String, String>> entrys = headerValueMap.entrySet();
                for (Map.Entry<String, String> entry: entrys) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }

            request = builder.build();
        }

        beforeRequstSend(request);
        Response response;

        try {
            response = chain.proceed(request);    //尝试获取接口请求的返回数据
        } catch (IOException e) {
            // The hook sees the failure first, then the same exception is rethrown to the caller.
            onIOException(e, request);  //拦截底层发生的异常
            throw e;
        }

        //对接口请求结果进行拦截
        afterRsponseReceived(response);

        if (enCrypt) {
            decryptBody(response);
        }

        // claimRefresh lets only one thread refresh at a time. If two requests get 403 together,
        // the first runs refreshToken and the second returns its 403 response as it is.
        if (response.code() == 403 && claimRefresh()) {
            //403时刷新Token
            try {
                return refreshToken(request, response, chain);
            } finally {
                // Runs even when refreshToken throws, so the flag never stays claimed.
                releaseRefresh();
            }
        }

        return response;
    }

    /**
     * A synchronised test-and-clear of first; true means this caller now owns the refresh.
     */
    private synchronized boolean claimRefresh() {
        if (!first) {
            return false;
        }
        first = false;
        return true;
    }

    private synchronized void releaseRefresh() {
        first = true;
    }
}
