/*
 * Retry interceptor that carries a cookie and, when refreshToken is called, answers with a marked
 * response instead of refreshing; its other hooks do nothing.
 */
package com.neusoft.commpay.sdklib.base.net;

import android.content.Context;

import com.neusoft.commpay.base.net.interceptor.BaseRetry2Interceptor;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ISRetryInterceptor extends BaseRetry2Interceptor {

    private static final String COOKIEHEADER = "Cookie";
    private HttpCookie httpCookie;
    private Context context;

    public ISRetryInterceptor(Context mContext, HttpCookie httpCookie) {
        super(httpCookie);
        this.context = mContext;
        this.httpCookie = httpCookie;
    }

    @Override
    public Response refreshToken(Request request, Response response, Interceptor.Chain chain) throws IOException {
        // Copies the response with code 858 and message ERROR_REFRESH_TOKEN; ISCallback checks for
        // 858 in its business branch and shows the refresh-failed tip.
        return response.newBuilder().code(858).message("ERROR_REFRESH_TOKEN").build();
    }

    @Override
    public Map<String, String> injectHeaderValueMap() {
        // No extra header values are supplied.
        return null;
    }

    @Override
    public void afterRsponseReceived(Response response) {

    }

    @Override
    public void beforeRequstSend(Request request) {

    }

    @Override
    public void onIOException(IOException e, Request request) {
    }

    @Override
    public void decryptBody(final Response response) {
    }
}
