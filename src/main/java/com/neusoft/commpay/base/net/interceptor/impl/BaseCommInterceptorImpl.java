/*
 * Concrete BaseCommInterceptor whose request, response and I/O-failure hooks do nothing, so its
 * only contribution is the header map, and that map is null because headerValueMap is never
 * assigned.
 */
package com.neusoft.commpay.base.net.interceptor.impl;

import android.content.Context;

import com.neusoft.commpay.base.net.interceptor.BaseCommInterceptor;

import java.io.IOException;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class BaseCommInterceptorImpl extends BaseCommInterceptor {

    private Map<String,String> headerValueMap=null;
    /**
     * Kept from the constructor but not read anywhere in this class.
     */
    private Context context;

    public BaseCommInterceptorImpl(Context context){
        super();
        this.context=context;
    }
    @Override
    public void beforeRequstSend(Request request) {

    }

    @Override
    public void afterResponseReceived(Response response) {

    }

    @Override
    public void onIOException(IOException e, Request request) {

    }

    @Override
    public Map<String, String> injectHeaderValueMap() {
        return headerValueMap;
    }
}
