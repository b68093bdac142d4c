/*
 * Builds a version-0 cookie scoped to the URI's host and to the whole path tree "/", ready to add
 * to a CookieStore.
 */
package com.neusoft.gopaynt.core.net.helper;

import java.net.HttpCookie;
import java.net.URI;

/**
 * Cookie 工具
 */
public class HttpCookieHelper {

    /**
     * 生成属于 uri 所在主机、对整个站点（path=/）有效的 cookie
     */
    public static HttpCookie genCookie(URI uri, String name, String value) {
        HttpCookie cookie = new HttpCookie(name, value);
        cookie.setDomain(uri.getHost());
        cookie.setPath("/");
        cookie.setVersion(0);
        return cookie;
    }
}
