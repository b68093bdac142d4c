/*
 * Builds java.net cookies and turns them into the value of a Cookie request header.
 */
package com.neusoft.si.base.net.helper;

import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * HttpCookie 的生成与 Cookie 请求头的拼装
 */
public class HttpCookieHelper {

    /**
     * 生成作用于 domain 全部路径的 cookie
     */
    public static HttpCookie genCookie(String domain, String name, String value) {
        HttpCookie cookie = new HttpCookie(name, value);
        cookie.setDomain(domain);
        // Root path with version 0, so the cookie applies to every path on the domain in the
        // original Netscape format.
        cookie.setPath("/");
        cookie.setVersion(0);
        return cookie;
    }

    /**
     * 生成作用于 uri 所在主机的 cookie
     */
    public static HttpCookie genCookie(URI uri, String name, String value) {
        // Only the host is kept; the scheme, port and path of the URI are dropped.
        return genCookie(uri.getHost(), name, value);
    }

    /**
     * 单个 cookie 的请求头值, 形如 name=value
     */
    public static String parseHttpCookie2HeadersStr(HttpCookie cookie) {
        // Joins the name and value with no quoting or encoding, e.g. name "sid" and value "abc"
        // give "sid=abc".
        return cookie.getName() + "=" + cookie.getValue();
    }

    /**
     * 多个 cookie 的请求头值, 以 "; " 分隔
     */
    public static String parseHttpCookies2HeadersStr(List<HttpCookie> cookies) {
        StringBuilder sb = new StringBuilder();
        for (HttpCookie cookie : cookies) {
            // The separator goes before every entry except the first. For example [a=1, b=2] gives
            // "a=1; b=2", and an empty list gives an empty string.
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(parseHttpCookie2HeadersStr(cookie));
        }
        return sb.toString();
    }
}
