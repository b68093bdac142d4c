/*
 * Abstract com.squareup.okhttp interceptor that puts a Cookie header on each request, taken from a
 * CookieStore, a cookie list or a single cookie. It can decrypt the response body. On HTTP 403 it
 * lets only one caller at a time run refreshToken. The cookie source is picked again for each
 * request, and the chosen list is kept in a field shared across requests.
 */
package com.neusoft.si.base.net.interceptor;

import com.neusoft.si.base.net.helper.HttpCookieHelper;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public abstract class BaseRetryInterceptor implements Interceptor, RetryHandler {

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
     * Holds the cookies to send, filled by a constructor, by the CookieStore on each request, or
     * once from httpCookie.
     */
    private List<HttpCookie> httpCookies;

    public BaseRetryInterceptor(String cookieName, String cookieValue, String cookieDomain) {
        httpCookies = new ArrayList<>();
        httpCookies.add(HttpCookieHelper.genCookie(cookieName, cookieValue, cookieDomain));
        this.first = true;
    }

    @Deprecated
    public BaseRetryInterceptor(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
        this.first = true;
    }

    public BaseRetryInterceptor(HttpCookie httpCookie) {
        this.httpCookie = httpCookie;
        this.first = true;
    }

    public BaseRetryInterceptor(List<HttpCookie> httpCookies) {
        this.httpCookies = httpCookies;
        this.first = true;
    }


     public BaseRetryInterceptor(boolean enCrypt, String cookieName, String cookieValue, String cookieDomain) {
         this.enCrypt = enCrypt;
         httpCookies = new ArrayList<>();
         httpCookies.add(HttpCookieHelper.genCookie(cookieName, cookieValue, cookieDomain));
         this.first = true;
    }

    public BaseRetryInterceptor(boolean enCrypt, HttpCookie httpCookie) {
        this.enCrypt = enCrypt;
        this.httpCookie = httpCookie;
        this.first = true;
    }

    public BaseRetryInterceptor(boolean enCrypt, List<HttpCookie> httpCookies) {
        this.enCrypt = enCrypt;
        this.httpCookies = httpCookies;
        this.first = true;
    }

    @Deprecated
    public BaseRetryInterceptor(boolean enCrypt, CookieStore cookieStore) {
        this.enCrypt = enCrypt;
        this.cookieStore = cookieStore;
        this.first = true;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // 原始的请求
        Request request = chain.request();

        // 获取cookieStore
        if (cookieStore != null) {
            // A CookieStore always takes priority: its cookies for the request URI replace the
            // list on every request.
            httpCookies = cookieStore.get(request.uri());
        }

        // A single cookie is wrapped in a list only while no list exists; that list is then kept,
        // so later requests reuse it.
        if (httpCookies == null && httpCookie != null) {
            httpCookies = new ArrayList<>();
            httpCookies.add(httpCookie);
        }

        if (httpCookies != null) {
            Request.Builder builder = request.newBuilder();
            String headerStr = HttpCookieHelper.parseHttpCookies2HeadersStr(httpCookies);
            // When the cookie string comes back null, an empty Cookie header is still added.
            if (headerStr != null) {
                builder.addHeader(COOKIEHEADER, headerStr);
            } else {
                builder.addHeader(COOKIEHEADER, "");
            }
            request = builder.build();
        }


        // An IOException from here propagates straight to the caller, with no hook run.
        Response response = chain.proceed(request);    //尝试获取接口请求的返回数据

        if (enCrypt) {
            decryptBody(response);
        }

        // Only the thread that wins claimRefresh refreshes; a concurrent 403 returns its response
        // unchanged.
        if (response.code() == 403 && claimRefresh()) {
            //403时刷新Token
            try {
                return refreshToken(request, response, chain);
            } finally {
                // Runs even when refreshToken throws, so a later 403 can claim the refresh again.
                releaseRefresh();
            }
        }

        return response;
    }

    /**
     * A synchronised test-and-clear of first; true hands this caller the refresh.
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
