/*
 * Carries a response that needs a token refresh, together with the request and chain needed to
 * resend it. Building the event already stores the original response in RefTokenUtil, so a result
 * exists even if nothing refreshes.
 */
package com.neusoft.si.lib.lvrip.base.global.event;

import com.neusoft.si.lib.lvrip.base.netCtrl.interceptor.util.RefTokenUtil;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 需要刷新 token 的事件: 订阅者刷新 token 后用 chain 重发 request, 并把新的响应交给 RefTokenUtil。
 * 事件创建时先把原响应设为 RefTokenUtil 的结果, 没有订阅者时拦截器即返回原响应。
 */
public class ReTokenEvent {

    private final Response response;

    private final Request request;

    private final Interceptor.Chain chain;

    private final int code;

    public ReTokenEvent(Response response, Request request, Interceptor.Chain chain, int code) {
        this.response = response;
        this.request = request;
        this.chain = chain;
        this.code = code;
        // Stored in the constructor, before any subscriber sees the event, so a later refreshed
        // response can overwrite it.
        RefTokenUtil.getInstance().setRefToken2(response);
    }

    public Response getResponse() {
        return response;
    }

    public Request getRequest() {
        return request;
    }

    public Interceptor.Chain getChain() {
        return chain;
    }

    public int getCode() {
        return code;
    }
}
