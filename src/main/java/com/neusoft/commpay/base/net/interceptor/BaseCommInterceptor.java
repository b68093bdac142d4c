/*
 * OkHttp interceptor that adds the headers a subclass supplies, then calls the CommonHandler hooks
 * before sending, after a response and on an IO failure.
 */
package com.neusoft.commpay.base.net.interceptor;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 通用请求拦截处理(okhttp3): 注入额外 header, 并在请求前后及 IO 异常时回调 {@link CommonHandler}
 */
public abstract class BaseCommInterceptor implements Interceptor, CommonHandler {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Map<String, String> headerValueMap = injectHeaderValueMap();
        if (headerValueMap != null && !headerValueMap.isEmpty()) {
            Request.Builder builder = request.newBuilder();
            for (Map.Entry<String, String> entry : headerValueMap.entrySet()) {
                // addHeader appends, so a header already on the request keeps its old value next
                // to the new one.
                builder.addHeader(entry.getKey(), entry.getValue());
            }
            request = builder.build();
        }

        beforeRequstSend(request);
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            onIOException(e, request);
            // The exception is rethrown after the hook so the call still fails for its caller;
            // afterResponseReceived is not reached in that case.
            throw e;
        }
        afterResponseReceived(response);
        return response;
    }
}
