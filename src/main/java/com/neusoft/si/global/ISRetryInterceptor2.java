/*
 * Retry interceptor on BaseRetry2Interceptor whose only active hook is token refresh. On refresh
 * it posts a ReTokenEvent carrying the failed response, the request and the chain, then returns
 * the response held by RefTokenUtil. The other hooks add no headers and do nothing on I/O errors,
 * body decryption, or before sending and after receiving. The constructors only pass a cookie or
 * credentials, with an optional login flag, on to the base class.
 */
package com.neusoft.si.global;

import com.neusoft.si.base.net.interceptor.BaseRetry2Interceptor;
import com.neusoft.si.lib.lvrip.base.global.event.ReTokenEvent;
import com.neusoft.si.lib.lvrip.base.netCtrl.interceptor.util.RefTokenUtil;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 错误异常重试拦截器，拦截错误重试，设置异常重试条件，
 * 该拦截器拦截了所有请求的失败重试
 *
*/
public class ISRetryInterceptor2 extends BaseRetry2Interceptor {
	
	/**
	 * 执行这两个构造方法中的任何一个，要自己保证获取的httpCookie中参数不为空
	 * @param httpCookie  权限接口
     */
    public ISRetryInterceptor2(HttpCookie httpCookie) {
        super(httpCookie);
    }

    public ISRetryInterceptor2(boolean isFromLogin,HttpCookie httpCookie) {
        super(isFromLogin,httpCookie);
    }

    public ISRetryInterceptor2(String user, String pwd, String viewName) {
        super(user, pwd, viewName);
    }

    public ISRetryInterceptor2(boolean isFromLogin, String user, String pwd, String viewName) {
        super(isFromLogin, user, pwd, viewName);
    }

	/**
	 * 不注入额外的header
	 * @return	null
     */
	@Override
	public Map<String, String> injectHeaderValueMap() {
		return null;
	}


	@Override
	public void onIOException(IOException e, Request request) {

	}

	@Override
	public void decryptBody(Response response) {

	}


	/**
	 * The returned response comes from RefTokenUtil after the event is posted, so it is whatever
	 * the ReTokenEvent subscriber has stored there.
	 */
	@Override
	public Response refreshToken(Request chainRequest, Response response, Interceptor.Chain chain) throws IOException {
		//发布刷新Token事件进行刷新
		EventBus.getDefault().post(new ReTokenEvent(response, chainRequest, chain, 498
        ));
		//获取刷新后的Token
		return RefTokenUtil.getInstance().getRefToken2();
	}

	@Override
	public void afterRsponseReceived(Response response) {
	}

	@Override
	public void beforeRequstSend(Request chainRequest) {

	}
}
