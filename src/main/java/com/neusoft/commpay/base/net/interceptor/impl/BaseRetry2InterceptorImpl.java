/*
 * Concrete BaseRetry2Interceptor in which every constructor passes its arguments unchanged to the
 * matching super constructor and every hook is empty. decryptBody, beforeRequstSend,
 * afterRsponseReceived and onIOException do nothing, while refreshToken and injectHeaderValueMap
 * return null, so any retry or header behavior comes from the base class alone.
 */
package com.neusoft.commpay.base.net.interceptor.impl;

import com.neusoft.commpay.base.net.interceptor.BaseRetry2Interceptor;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BaseRetry2InterceptorImpl extends BaseRetry2Interceptor {
    public BaseRetry2InterceptorImpl(String s, String s1, String s2) {
        super(s, s1, s2);
    }

    public BaseRetry2InterceptorImpl(boolean b, String s, String s1, String s2) {
        super(b, s, s1, s2);
    }

    public BaseRetry2InterceptorImpl(HttpCookie cookie) {
        super(cookie);
    }

    public BaseRetry2InterceptorImpl(boolean b, HttpCookie cookie) {
        super(b, cookie);
    }

    @Override
    public void decryptBody(Response resp) {

    }

    @Override
    public Response refreshToken(Request request, Response response, Interceptor.Chain chain) throws IOException {
        // Returns null without calling chain.proceed, so no new request is sent from this
        // override.
        return null;
    }

    @Override
    public Map<String, String> injectHeaderValueMap() {
        return null;
    }

    @Override
    public void beforeRequstSend(Request request) {

    }

    @Override
    public void afterRsponseReceived(Response response) {

    }

    @Override
    public void onIOException(IOException e, Request request) {

    }
}
