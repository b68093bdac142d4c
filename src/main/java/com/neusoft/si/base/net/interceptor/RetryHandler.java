package com.neusoft.si.base.net.interceptor;

/**
 * 通用请求拦截器, 与 commpay.base 的 RetryHandler 同一份
 */
public interface RetryHandler extends com.neusoft.commpay.base.net.interceptor.RetryHandler {
}
