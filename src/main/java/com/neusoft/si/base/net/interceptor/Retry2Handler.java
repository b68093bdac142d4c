package com.neusoft.si.base.net.interceptor;

/**
 * 通用请求拦截器, 与 commpay.base 的 Retry2Handler 同一份
 */
public interface Retry2Handler extends com.neusoft.commpay.base.net.interceptor.Retry2Handler {
}
