/*
 * Deprecated concrete BaseRetryInterceptor built on the older com.squareup.okhttp Request,
 * Response and Interceptor types rather than okhttp3. Its constructors take either the uriPhp,
 * uriRenew and errorCodeTokenInvalid strings, a single HttpCookie, a cookie list or a CookieStore,
 * each optionally preceded by a logging flag, and pass them straight to the matching super
 * constructor. decryptBody is empty and refreshToken returns null, so all working behavior sits in
 * the base class.
 */
package com.neusoft.commpay.base.net.interceptor.impl;

import com.neusoft.commpay.base.net.interceptor.BaseRetryInterceptor;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.List;

@Deprecated
public class BaseRetryInterceptorImpl extends BaseRetryInterceptor {

    public BaseRetryInterceptorImpl(String uriPhp, String uriRenew, String errorCodeTokenInvalid) {
        super(uriPhp, uriRenew, errorCodeTokenInvalid);
    }

    public BaseRetryInterceptorImpl(boolean logEnabled, String uriPhp, String uriRenew, String errorCodeTokenInvalid) {
        super(logEnabled, uriPhp, uriRenew, errorCodeTokenInvalid);
    }

    public BaseRetryInterceptorImpl(HttpCookie cookie) {
        super(cookie);
    }

    public BaseRetryInterceptorImpl(boolean logEnabled, HttpCookie cookie) {
        super(logEnabled, cookie);
    }

    public BaseRetryInterceptorImpl(List<HttpCookie> listCookies) {
        super(listCookies);
    }

    public BaseRetryInterceptorImpl(boolean logEnabled, List<HttpCookie> listCookies) {
        super(logEnabled, listCookies);
    }

    /**
     * The CookieStore variants carry their own deprecation on top of the class-level one.
     */
    @Deprecated
    public BaseRetryInterceptorImpl(CookieStore cookieStore) {
        super(cookieStore);
    }

    @Deprecated
    public BaseRetryInterceptorImpl(boolean logEnabled, CookieStore cookieStore) {
        super(logEnabled, cookieStore);
    }

    @Override
    public void decryptBody(Response resp) {
    }

    @Override
    public Response refreshToken(Request request, Response response, Interceptor.Chain chain) throws IOException {

        return null;
    }
}
