/*
 * Keeps HTTP cookies in memory for the whole process as one lazily created java.net.CookieStore
 * singleton whose methods are synchronized. Every method that takes a URI or URL string reduces it
 * to a key of scheme http, host and port before touching the map, so all paths on a host, and both
 * http and https, share one cookie list. Lookups return that host's cookies plus any cookie stored
 * under another host whose domain attribute matches, and they delete expired cookies from the map
 * as they meet them. The String and name/value overloads of add and remove normalize the same way
 * and then work on the same shared map.
 */
package com.neusoft.commpay.base.net.cookie;

import com.neusoft.commpay.base.net.helper.HttpCookieHelper;

import java.io.Serializable;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 客户端Cookie全局管理类
 */
public class BaseCookieStore implements CookieStore , Serializable {
	/**
	 *全局唯一的cookieStore对象
	 */
	private static BaseCookieStore baseCookieStore;
	/**
	 * 存储在内存中的map
	 */
	private Map<URI,List<HttpCookie>> httpCookieMap;
	/**
	 * 获取全局唯一实例，第一次调用时创建
	 */
	public static synchronized BaseCookieStore getInstance() {
		// Synchronized, so concurrent first calls build only one instance.
		if(baseCookieStore == null) {
			baseCookieStore =  new BaseCookieStore();
		}
		return baseCookieStore;
	}

	private BaseCookieStore() {
		// A plain HashMap is used because all access goes through synchronized methods of the
		// single instance; it also accepts the null key that add stores under when given a null
		// URI.
		httpCookieMap = new HashMap<>();
	}

	/**
	 * 添加一个cookie，针对服务器返回的cookie
	 * @param url url字符串(将会自动转换为URI)
	 * @param name name
	 * @param value value
	 */
	public void add(String url, String name, String value) {
		URI uri = URI.create(url);
		// HttpCookieHelper builds the cookie from the full URI, but storage still files it under
		// the normalized host key.
		add(uri,HttpCookieHelper.genCookie(uri, name, value));
	}


	/**
	 * 添加一个cookie，针对服务器返回的cookie
	 * @param uri uri
	 * @param name name
	 * @param value value
	 */
	public void add(URI uri, String name, String value) {
		add(uri,HttpCookieHelper.genCookie(uri, name, value));
	}

	/***
	 * 添加一个cookie，本方法接受url字符串作为URI输入
	 * @param url url
	 * @param cookie 要存储的cookie对象
	 */
	public void add(String url , HttpCookie cookie){
		add(URI.create(url) , cookie);
	}

	@Override
	public synchronized void add(URI uri, HttpCookie cookie) {
		if (cookie == null) {
			throw new NullPointerException("cookie == null");
		}
		// 因为只需要根据域名进行cookie匹配，有可能会有非域名的url传递进来
		// 统一处理成域名加把端口
		uri = parseCookiesURI(uri);
		List<HttpCookie> httpCookies = httpCookieMap.get(uri);
		if(httpCookies ==null) {
			httpCookies = new ArrayList<>();
			httpCookieMap.put(uri,httpCookies);
		}
		else {
			// Removing first replaces any stored cookie that HttpCookie.equals treats as the same
			// (name, domain and path), so a refreshed value overwrites the old one instead of
			// piling up, and the new cookie goes to the end of the list.
			httpCookies.remove(cookie);
		}
		httpCookies.add(cookie);
	}

	/**
	 * 根据uri获取对应的cookie
	 * @param url url
	 * @return 所有本uri的cookie结果集
	 */
	public synchronized List<HttpCookie> get(String url) {
		if(url == null) {
			throw new NullPointerException("uri == null");
		}

		// 因为只需要根据域名进行cookie匹配，有可能会有非域名的url传递进来
		// 统一处理成域名加把端口
		URI uri = parseCookiesURI(url);

		List<HttpCookie> result = new ArrayList<>();

		List<HttpCookie> httpCookies = httpCookieMap.get(uri);

		//cookie过期剔除；存在子域之间的cookie互传（替代host字段）
		if (httpCookies != null) {
			// Cookies of the host itself come first; expired ones are deleted through the
			// iterator, so reads also shrink the stored lists.
			for (Iterator<HttpCookie> it = httpCookies.iterator(); it.hasNext(); ) {
				HttpCookie cookie = it.next();
				if (cookie.hasExpired()) {
					it.remove();
				} else {
					result.add(cookie);
				}
			}
		}

		for (Map.Entry<URI, List<HttpCookie>> entry : httpCookieMap.entrySet()) {

			if (uri.equals(entry.getKey())){
				continue;
			}
			//其他域，替代host字段
			for (Iterator<HttpCookie> it = entry.getValue().iterator(); it.hasNext(); ) {
				HttpCookie cookie = it.next();
				// A cookie with no domain attribute never matches here, so it stays visible only
				// under its own host key.
				if (!HttpCookie.domainMatches(cookie.getDomain(), uri.getHost())){
					continue;
				}
				if (cookie.hasExpired()) {
					it.remove();
				} else if (!result.contains(cookie)){
					result.add(cookie);
				}
			}

		}

		// The caller gets a read-only list, but its elements are the stored HttpCookie objects
		// themselves.
		return Collections.unmodifiableList(result);
	}

	/**
	 * Same two-pass lookup as get(String), reached through the CookieStore interface.
	 */
	@Override
	public synchronized List<HttpCookie> get(URI uri) {
		if(uri == null) {
			throw new NullPointerException("uri == null");
		}

		// 因为只需要根据域名进行cookie匹配，有可能会有非域名的url传递进来
		// 统一处理成域名加把端口
		uri = parseCookiesURI(uri);

		List<HttpCookie> result = new ArrayList<>();

		List<HttpCookie> httpCookies = httpCookieMap.get(uri);

		//cookie过期剔除；存在子域之间的cookie互传（替代host字段）
		if (httpCookies != null) {
			for (Iterator<HttpCookie> it = httpCookies.iterator(); it.hasNext(); ) {
				HttpCookie cookie = it.next();
				if (cookie.hasExpired()) {
					it.remove();
				} else {
					result.add(cookie);
				}
			}
		}

		for (Map.Entry<URI, List<HttpCookie>> entry : httpCookieMap.entrySet()) {

			if (uri.equals(entry.getKey())){
				continue;
			}
			//其他域，替代host字段
			for (Iterator<HttpCookie> it = entry.getValue().iterator(); it.hasNext(); ) {
				HttpCookie cookie = it.next();
				if (!HttpCookie.domainMatches(cookie.getDomain(), uri.getHost())){
					continue;
				}
				if (cookie.hasExpired()) {
					it.remove();
				} else if (!result.contains(cookie)){
					result.add(cookie);
				}
			}

		}

		return Collections.unmodifiableList(result);
	}

	/***
	 * 获取所有的cookies
	 * @return 所有的cookie list
     */
	@Override
	public synchronized List<HttpCookie> getCookies() {
		// Walks every host list, drops expired cookies, and keeps a single entry for equal cookies
		// held under several keys.
		List<HttpCookie> result = new ArrayList<>();
		for (List<HttpCookie> cookies : httpCookieMap.values()) {
			for (Iterator<HttpCookie> it = cookies.iterator(); it.hasNext(); ) {
				HttpCookie cookie = it.next();
				if (cookie.hasExpired()) {
					it.remove();
				} else if (!result.contains(cookie)) {
					result.add(cookie);
				}
			}
		}
		return Collections.unmodifiableList(result);
	}


	/**
	 * 获取所有存储了cookie的URI
	 */
	@Override
	public synchronized List<URI> getURIs() {
		List<URI> uris = new ArrayList<>(httpCookieMap.keySet());
		// A null key exists only after add was called with a null URI; it is removed so callers
		// see only real URIs.
		uris.remove(null);
		return Collections.unmodifiableList(uris);
	}

	/**
	 * 删除指定URI下的某一个cookie，通过cookie name匹配
	 * @param uri uri字符串
	 * @param name cookie name
	 * @return 是否删除成功
	 */
	public synchronized boolean remove(String uri,String name) {
		if(name == null) {
			throw new NullPointerException("cookie == null");
		}

		// The string goes through URI.create first, so a malformed string throws
		// IllegalArgumentException before any lookup.
		URI uri1 =  parseCookiesURI(uri);

		List<HttpCookie> httpCookies = httpCookieMap.get(uri1);
		if(httpCookies !=null) {
			for(HttpCookie tmp :httpCookies) {
				if(name.equals(tmp.getName())) {
					// Returning right after the removal ends the for-each loop, so the list is
					// never iterated after being changed; only the first cookie with that name is
					// removed, even if others share it.
					return httpCookies.remove(tmp);
				}
			}
			return  false;
		}
		return false;
	}

	/**
	 * 删除指定URI下的某一个cookie，通过cookie name匹配
	 * @param uri uri
	 * @param name cookie name
	 * @return 是否删除成功
	 */
	public synchronized boolean remove(URI uri,String name) {
		if(name == null) {
			throw new NullPointerException("cookie == null");
		}

		// Looked up with normalization, like remove(URI, HttpCookie).
		List<HttpCookie> httpCookies = httpCookieMap.get(parseCookiesURI(uri));
		if(httpCookies !=null) {
			for(HttpCookie tmp :httpCookies) {
				if(name.equals(tmp.getName())) {
					return httpCookies.remove(tmp);
				}
			}
			return  false;
		}
		return false;
	}

	/**
	 * 删除指定URI下的某一个cookie
	 * 通过cookie name和值进行匹配
	 * @param uri uri字符串
	 * @param name cookie name
	 * @param value  cookie值
     * @return 是否删除成功
     */
	public synchronized boolean remove(String uri,String name,String value) {
		if(name == null || value == null) {
			throw new NullPointerException("cookie == null");
		}
		URI uri1 =  parseCookiesURI(uri);

		List<HttpCookie> httpCookies = httpCookieMap.get(uri1);
		if(httpCookies !=null) {
			for(HttpCookie tmp :httpCookies) {
				// Name and value must both match exactly, and the name check is case-sensitive,
				// unlike HttpCookie.equals.
				if(name.equals(tmp.getName()) && value.equals(tmp.getValue())) {
					return httpCookies.remove(tmp);
				}
			}
			return  false;
		}
		return false;
	}

	/**
	 * 删除指定URI下的某一个cookie
	 * 通过cookie name和值进行匹配
	 * @param uri uri
	 * @param name cookie name
	 * @param value  cookie's value
	 * @return 是否删除成功
	 */
	public synchronized boolean remove(URI uri,String name,String value) {
		if(name == null || value == null) {
			throw new NullPointerException("cookie == null");
		}
		List<HttpCookie> httpCookies = httpCookieMap.get(parseCookiesURI(uri));
		if(httpCookies !=null) {
			for(HttpCookie tmp :httpCookies) {
				if(name.equals(tmp.getName()) && value.equals(tmp.getValue())) {
					return httpCookies.remove(tmp);
				}
			}
			return  false;
		}
		return false;
	}

	public synchronized boolean remove(String uri, HttpCookie cookie) {
		if (cookie == null) {
			throw new NullPointerException("cookie == null");
		}
		URI uri2 =  parseCookiesURI(uri);

		List<HttpCookie> httpCookies = httpCookieMap.get(uri2);
		if (httpCookies != null) {
			// Removal uses HttpCookie.equals, so the passed cookie's value does not have to match
			// the stored one.
			return httpCookies.remove(cookie);
		}
		return false;
	}


	/**
	 * 删除指定域名下的一个cookie
	 */
	@Override
	public synchronized boolean remove(URI uri, HttpCookie cookie) {
		if (cookie == null) {
			throw new NullPointerException("cookie == null");
		}

		uri = parseCookiesURI(uri);

		List<HttpCookie> httpCookies = httpCookieMap.get(uri);
		if (httpCookies != null) {
			return httpCookies.remove(cookie);
		}
		return false;
	}


	/**
	 * 删除所有的cookie
	 * @return 删除前是否存在cookie
	 */
	@Override
	public synchronized boolean removeAll() {
		// Returns true when any host key existed, even if every list under it had already been
		// emptied by earlier removals.
		boolean result = !httpCookieMap.isEmpty();
		httpCookieMap.clear();
		return result;
	}

	/**
	 * 解析url字符串，统一化成
	 * @param uri uri字符串
	 * @return  domain.example:8080
     */
	private URI parseCookiesURI(String uri) {
		if (uri == null) {
			return null;
		}
		URI uri2 = URI.create(uri);
		// If the URI constructor rejects these parts, the parsed but unnormalized URI is kept as
		// the key.
		try {
			uri2 = new URI("http", null, uri2.getHost(), uri2.getPort(), null,
					null, null);
		} catch (URISyntaxException e) {
			// ignore
		}
		return uri2;
	}

	/**
	 * 解析uri，统一化成
	 * domain.example:8080
	 * @return uri
     */
	private URI parseCookiesURI(URI uri) {
		if (uri == null) {
			return null;
		}
		try {
			// Same reduction as the String form: scheme, path, query and fragment are dropped, and
			// if the constructor rejects the parts the URI passed in is used unchanged.
			uri = new URI("http", null, uri.getHost(), uri.getPort(), null,
					null, null);
		} catch (URISyntaxException e) {
			// ignore
		}
		return uri;
	}

}
