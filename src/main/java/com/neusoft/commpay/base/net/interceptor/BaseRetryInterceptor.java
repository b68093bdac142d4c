/*
 * Interceptor for the older com.squareup OkHttp that sets one Cookie header from a cookie list,
 * optionally runs decryptBody, and passes 403 responses to refreshToken. The list comes from the
 * CookieStore looked up by request URI when a store is set. Otherwise it comes from a list or a
 * domain/token/path cookie given at construction, or from a single cookie wrapped into a list on
 * first use. There are no before, after or IO-exception hooks, so exceptions from proceed
 * propagate unchanged.
 */
package com.neusoft.commpay.base.net.interceptor;

import com.neusoft.commpay.base.net.helper.HttpCookieHelper;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用JASONHTTP请求拦截处理(okhttp)
 * <li>cookie注入</li>
 * <li>token刷新</li>
 * <li>响应body解密</li>
 */
@Deprecated
public abstract class BaseRetryInterceptor implements Interceptor, RetryHandler {

	private static final String COOKIEHEADER = "Cookie";
	
	private boolean enCrypt = false;
	/**
	 * When set, it is queried on every request and takes precedence over any cookie given at
	 * construction.
	 */
	private CookieStore cookieStore;
	private HttpCookie httpCookie;
	private List<HttpCookie> httpCookies;
	private boolean first;
	
	@Deprecated
	public BaseRetryInterceptor(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
        this.first = true;
	}
	
	public BaseRetryInterceptor(String domain, String token, String path) {
		this.httpCookies = new ArrayList<HttpCookie>();
        this.httpCookies.add(HttpCookieHelper.genCookie(domain, token, path));
        this.first = true;
	}
	
	public BaseRetryInterceptor(HttpCookie httpCookie) {
        this.httpCookie = httpCookie;
        this.first = true;
	}
	
	public BaseRetryInterceptor(List<HttpCookie> httpCookies) {
        this.httpCookies = httpCookies;
        this.first = true;
	}
	
	@Deprecated
	public BaseRetryInterceptor(boolean enCrypt, CookieStore cookieStore) {
		this.enCrypt = enCrypt;
        this.cookieStore = cookieStore;
        this.first = true;
	}
	
	public BaseRetryInterceptor(boolean enCrypt, String domain, String token, String path) {
		this.enCrypt = enCrypt;
		this.httpCookies = new ArrayList<HttpCookie>();
		this.httpCookies.add(HttpCookieHelper.genCookie(domain, token, path));
        this.first = true;
	}
	
	public BaseRetryInterceptor(boolean enCrypt, HttpCookie httpCookie) {
		this.enCrypt = enCrypt;
        this.httpCookie = httpCookie;
        this.first = true;
	}
	
	public BaseRetryInterceptor(boolean enCrypt, List<HttpCookie> httpCookies) {
		this.enCrypt = enCrypt;
        this.httpCookies = httpCookies;
        this.first = true;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {

		Request request = chain.request();

		// 从cookieStore里面获取其中cookie
		if (null != this.cookieStore) {
			// This replaces httpCookies on every request, discarding any list supplied at
			// construction.
			this.httpCookies = this.cookieStore.get(request.uri());
		}

		// 单个cookie转为cookie列表
		if (null == this.httpCookies && null != this.httpCookie) {
			// The wrapping happens only once, because httpCookies is no longer null afterwards;
			// later requests reuse the same list.
			this.httpCookies = new ArrayList<HttpCookie>();
			this.httpCookies.add(this.httpCookie);
		}

		// 加入cookie
		if (null != this.httpCookies) {
			Request.Builder requestBuilder = request.newBuilder();
			String cookieValue = HttpCookieHelper.parseHttpCookies2HeadersStr(this.httpCookies);
			// A null string from the helper still produces a Cookie header with an empty value, so
			// a header is added whenever a list exists.
			if (null != cookieValue) {
				requestBuilder.addHeader(COOKIEHEADER, cookieValue);
			} else {
				requestBuilder.addHeader(COOKIEHEADER, "");
			}
			request = requestBuilder.build();
		}
		
		// 发送请求
		Response response = chain.proceed(request);

		// body解密
		if (enCrypt) {
			// decryptBody returns nothing; the response returned below is the same object passed
			// to it.
			this.decryptBody(response);
	    }

		// 判断tokenId是否失效
		if (response.code() == 403) {
			// As in the okhttp3 version, the lock spans the refresh. Other threads with a 403 wait
			// and then refresh again, while a nested call on the same thread returns its 403
			// unchanged.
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
