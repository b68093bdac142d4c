/*
 * Abstract okhttp3 interceptor that adds a fixed cookie and subclass-supplied headers to each
 * request. It calls the Retry2Handler hooks around sending and hands 403 responses to
 * refreshToken. The cookie is fixed at construction, either built from domain, token and path or
 * passed in directly.
 */
package com.neusoft.commpay.base.net.interceptor;

import com.neusoft.commpay.base.net.helper.HttpCookieHelper;

import java.io.IOException;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 通用JASONHTTP请求拦截处理(okhttp3)
 * <li>cookie注入</li>
 * <li>token刷新</li>
 * <li>响应body解密</li>
 * 可以自行继承 {@link BaseRetry2Interceptor} 覆盖实现部分方法的操作
 */
public abstract class BaseRetry2Interceptor implements Interceptor, Retry2Handler {

	private static final String COOKIEHEADER = "Cookie";

	/**
	 * When true, decryptBody runs on every received response before the 403 check.
	 */
	private boolean enCrypt = false;
	private CookieStore cookieStore;
	private HttpCookie httpCookie;
	protected Map<String, String> headerValueMap;
	/**
	 * Guards refreshToken against nested refreshes on the same thread; it is reset in a finally
	 * block after each refresh.
	 */
	private boolean first;

	public BaseRetry2Interceptor(String domain, String token, String path) {
		this.httpCookie = HttpCookieHelper.genCookie(domain, token, path);
		this.first = true;
	}

	
	public BaseRetry2Interceptor(HttpCookie httpCookie) {
		this.httpCookie = httpCookie;
		this.first = true;
	}

	public BaseRetry2Interceptor(boolean enCrypt, String domain, String token, String path) {
		this.enCrypt = enCrypt;
		this.httpCookie = HttpCookieHelper.genCookie(domain, token, path);
		this.first = true;
	}
	
	public BaseRetry2Interceptor(boolean enCrypt, HttpCookie httpCookie) {
		this.enCrypt = enCrypt;
		this.httpCookie = httpCookie;
		this.first = true;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {

		Request request = chain.request();

		// 加入cookie
		if (null != this.httpCookie) {
			Request.Builder requestBuilder = request.newBuilder();
			// addHeader appends, so a Cookie header already on the request is kept alongside this
			// one.
			requestBuilder.addHeader(COOKIEHEADER,
					HttpCookieHelper.parseHttpCookie2HeadersStr(this.httpCookie));
			
			// 额外需注入的header属性
			this.headerValueMap = injectHeaderValueMap();
			if (null != this.headerValueMap) {
				Iterator<Entry<String, String>> it;
				Entry<String, String> keyValueEntry;
				it = this.headerValueMap.entrySet().iterator();
				while (it.hasNext()) {
					keyValueEntry = it.next();
					requestBuilder.addHeader(keyValueEntry.getKey(), keyValueEntry.getValue());
				}
			}

			request = requestBuilder.build();
		}

		// 发送请求前执行
		beforeRequstSend(request);

		// 发送请求
		Response response;
		try {
			response = chain.proceed(request);
		} catch (IOException e) {
			// The hook runs first, then the exception is rethrown so the caller still sees the
			// failure.
			onIOException(e, request);
			throw e;
		}

		// http响应后执行
		afterRsponseReceived(response);

		// body解密
		if (enCrypt) {
			this.decryptBody(response);
		}

		// 判断tokenId是否失效
		if (response.code() == 403) {
			// The lock is held for the whole refresh, so another thread that gets a 403 waits,
			// then refreshes too because finally has restored the flag. The flag is false only for
			// a nested call on the same thread, which gets its 403 returned unchanged.
			synchronized (this) {
				if (this.first) {
					this.first = false;
					try {
						// 重新获取tokenId
						return this.refreshToken(request, response, chain);
					} finally {
						this.first = true;
					}
				}
			}
		}

		return response;
	}

}
