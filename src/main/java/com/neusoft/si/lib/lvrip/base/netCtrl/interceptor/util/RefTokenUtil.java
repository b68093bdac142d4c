/*
 * Keeps one lazily created shared instance whose ThreadLocal holds a Response per thread: a get
 * returns what the same thread last set, and null on a thread that never set one.
 */
package com.neusoft.si.lib.lvrip.base.netCtrl.interceptor.util;

import okhttp3.Response;

/**
 * 刷新 token 后重发请求得到的响应, 由 ReTokenEvent 的订阅者写入, 重试拦截器读取。
 * 按线程保存: 事件在拦截器的线程上同步分发, 同时刷新的两个请求各自取回自己的响应。
 */
public class RefTokenUtil {

    private static RefTokenUtil instance;

    private final ThreadLocal<Response> refToken2 = new ThreadLocal<>();

    private RefTokenUtil() {
    }

    /**
     * Synchronized so two threads calling this first at once cannot each create an instance and
     * end up with different slots.
     */
    public static synchronized RefTokenUtil getInstance() {
        if (instance == null) {
            instance = new RefTokenUtil();
        }
        return instance;
    }

    public synchronized Response getRefToken2() {
        return refToken2.get();
    }

    public synchronized void setRefToken2(Response refToken2) {
        this.refToken2.set(refToken2);
    }
}
