package com.neusoft.si.base.net.interceptor;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 通用请求拦截器
 */
public interface Retry2Handler {


	/**
	 * 在发送请求前执行
	 * @param request 请求对象
	 */
	void beforeRequstSend(Request request);

	/**
	 * 重新请求
	 * @param request 请求对象
	 * @param response 响应对象
	 * @param chain 拦截对象
	 * @return Response
	 * @throws IOException 异常
	 */
	Response refreshToken(Request request, Response response, Interceptor.Chain chain) throws IOException;
	
    /**
     * body解密
     * <p>若body数据加密，可直接继承 {@link BaseRetry2Interceptor} 覆盖实现此方法
     * @param response 响应对象
     */
    void decryptBody(Response response);
    
    /**
     * http请求后执行，包括请求成功和失败
     * <p>若需要解析请求结果，请继承 {@link BaseRetry2Interceptor} 覆盖实现此方法
     * @param response 响应对象
     */
    void afterRsponseReceived(Response response);
    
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
