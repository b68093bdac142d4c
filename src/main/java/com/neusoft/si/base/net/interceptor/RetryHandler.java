package com.neusoft.si.base.net.interceptor;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 通用请求拦截器
 */
@Deprecated
public interface RetryHandler {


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
     * @param response 响应对象
     */
    void decryptBody(Response response);
    
}
