package com.neusoft.si.lib.lvrip.base.netCtrl.interceptor.util;

import okhttp3.Response;

/**
 * 刷新 token 后重发请求得到的响应, 由 ReTokenEvent 的订阅者写入, 重试拦截器读取
 */
public class RefTokenUtil {

    private static RefTokenUtil instance;

    /**
     * This is a single slot shared by all requests, and the last write wins; the synchronized
     * accessors make each write visible to readers.
     */
    private Response refToken2;

    private RefTokenUtil() {
    }

    public static synchronized RefTokenUtil getInstance() {
        if (instance == null) {
            instance = new RefTokenUtil();
        }
        return instance;
    }

    public synchronized Response getRefToken2() {
        return refToken2;
    }

    public synchronized void setRefToken2(Response refToken2) {
        this.refToken2 = refToken2;
    }
}
