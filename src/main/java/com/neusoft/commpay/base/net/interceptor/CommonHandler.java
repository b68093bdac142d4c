package com.neusoft.commpay.base.net.interceptor;

import java.io.IOException;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 通用请求拦截器
 */
public interface CommonHandler {


	/**
	 * 在发送请求前执行
	 * @param request 请求对象
	 */
	void beforeRequstSend(Request request);
	
    /**
     * http请求后执行，包括请求成功和失败
     * @param response 响应对象
     */
    void afterResponseReceived(Response response);
    
    /**
     * 发送请求失败执行，包括连接不成功等
     * @param exception 异常类
     * @param request 请求对象
     */
    void onIOException(IOException exception, Request request);
    
    /**
     * 额外需要注入的heard属性键值对
	 * @return Map
	 */
    Map<String, String> injectHeaderValueMap();
    
}
