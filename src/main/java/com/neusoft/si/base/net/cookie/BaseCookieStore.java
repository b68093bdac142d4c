/*
 * Keeps HTTP cookies in memory in one shared instance, grouped under a key built from only the
 * host and port of a URI. Every operation that takes a URI normalizes it through parseCookiesURI
 * before touching the map. All public operations synchronize on the one instance, so the lists are
 * never changed by two threads at once. Lookups return the cookies under the exact key plus those
 * from other keys whose domain matches the host, and delete expired cookies from storage as they
 * are met.
 */
package com.neusoft.si.base.net.cookie;

import com.neusoft.si.base.net.helper.HttpCookieHelper;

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
import java.util.Objects;

/**
 * 对cookie的管理
 */
public class BaseCookieStore implements CookieStore, Serializable {

    private static BaseCookieStore baseCookieStore;

    /**
     * Creates the instance on the first call; synchronized so two threads cannot each build one,
     * while the private constructor stops other code from making more.
     */
    public static synchronized BaseCookieStore getInstance() {
        if(baseCookieStore == null){
            baseCookieStore = new BaseCookieStore();
        }
        return baseCookieStore;
    }

    /**
     * Keyed by the normalized http host-and-port URI; add keeps each list free of cookies that are
     * equal by HttpCookie equality, which compares name, domain and path.
     */
    private Map<URI, List<HttpCookie>> httpCookieMap = new HashMap<>();

    private BaseCookieStore() {
    }

    public void add(String uri, String cookieToken, String setCookieToken) {
        URI u = URI.create(uri);
        // The cookie is built by HttpCookieHelper from the two header texts, then stored like any
        // other cookie.
        add(u, HttpCookieHelper.genCookie(u, cookieToken, setCookieToken));
    }

    public void add(URI uri, String cookieToken, String setCookieToken) {
        add(uri, HttpCookieHelper.genCookie(uri, cookieToken, setCookieToken));
    }

    public void add(String uri, HttpCookie cookie) {
        add(URI.create(uri), cookie);
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        Objects.requireNonNull(cookie, "cookie == null");
        uri = parseCookiesURI(uri);
        List<HttpCookie> list = httpCookieMap.get(uri);
        if (list == null) {
            list = new ArrayList<>();
            httpCookieMap.put(uri, list);
        }
        else {
            // Removing an equal cookie first makes add a replace, so a new value for the same
            // name, domain and path overwrites the old one instead of piling up.
            list.remove(cookie);// 先清理
        }
        list.add(cookie);
    }

    /**
     * Same lookup as get(URI). The string is parsed with URI.create, so a malformed one throws
     * IllegalArgumentException rather than a checked exception.
     */
    public synchronized List<HttpCookie> get(String uri) {
        Objects.requireNonNull(uri, "uri == null");
        URI u = parseCookiesURI(uri);
        List<HttpCookie> cookies = new ArrayList<>();
        List<HttpCookie> list = httpCookieMap.get(u);
        if (list != null) {
            // Expired cookies are deleted from the stored list through the iterator, so every read
            // also prunes the store.
            for (Iterator<HttpCookie> it = list.iterator(); it.hasNext();) {
                HttpCookie ck = it.next();
                if (ck.hasExpired()) {
                    it.remove();
                }
                else {
                    cookies.add(ck);
                }
            }
        }
        // 匹配域名下的所有cookie
        for (Map.Entry<URI, List<HttpCookie>> entry: httpCookieMap.entrySet()) {
            if (u.equals(entry.getKey()))
                continue;

            for (Iterator<HttpCookie> it = entry.getValue().iterator(); it.hasNext();) {
                HttpCookie ck = it.next();
                if (!HttpCookie.domainMatches(ck.getDomain(), u.getHost())) {
                    continue;
                }
                else if (ck.hasExpired()) {
                    it.remove();
                }
                else if (!cookies.contains(ck)) {
                    cookies.add(ck);
                }
            }
        }
        // Callers get a read-only view; changes must go through add and remove.
        return Collections.unmodifiableList(cookies);
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        Objects.requireNonNull(uri, "uri == null");
        uri = parseCookiesURI(uri);
        List<HttpCookie> cookies = new ArrayList<>();
        List<HttpCookie> list = httpCookieMap.get(uri);
        if (list != null) {
            // Same pruning as the string overload: expired cookies under the exact key are removed
            // as they are read.
            for (Iterator<HttpCookie> it = list.iterator(); it.hasNext();) {
                HttpCookie ck = it.next();
                if (ck.hasExpired()) {
                    it.remove();
                }
                else {
                    cookies.add(ck);
                }
            }
        }
        // 匹配域名下的所有cookie
        for (Map.Entry<URI, List<HttpCookie>> entry: httpCookieMap.entrySet()) {
            if (uri.equals(entry.getKey()))
                continue;

            for (Iterator<HttpCookie> it = entry.getValue().iterator(); it.hasNext();) {
                HttpCookie ck = it.next();
                if (!HttpCookie.domainMatches(ck.getDomain(), uri.getHost())) {
                    continue;
                }
                else if (ck.hasExpired()) {
                    it.remove();
                }
                else if (!cookies.contains(ck)) {
                    cookies.add(ck);
                }
            }
        }
        return Collections.unmodifiableList(cookies);
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> cookies = new ArrayList<>();
        for (List<HttpCookie> list: httpCookieMap.values()) {
            for (Iterator<HttpCookie> it = list.iterator(); it.hasNext();) {
                HttpCookie ck = it.next();
                if (ck.hasExpired()) {
                    it.remove();
                }
                else if (!cookies.contains(ck)) {
                    cookies.add(ck);
                }
            }
        }
        return Collections.unmodifiableList(cookies);
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> uris = new ArrayList<>(httpCookieMap.keySet());
        // add with a null URI stores under a null key, because parseCookiesURI returns null for
        // it; that key is left out here.
        uris.remove(null);
        return Collections.unmodifiableList(uris);
    }

    public synchronized boolean remove(String uri, String cookieName) {
        Objects.requireNonNull(cookieName, "cookie == null");
        URI u = parseCookiesURI(uri);
        List<HttpCookie> list = httpCookieMap.get(u);
        if (list != null) {
            // Only the first cookie with that name is removed. Returning straight from the loop
            // means iteration never continues over the list after it has changed.
            for (HttpCookie ck: list) {
                if (cookieName.equals(ck.getName())) {
                    return list.remove(ck);
                }
            }
        }
        return false;
    }

    public synchronized boolean remove(URI uri, String cookieName) {
        Objects.requireNonNull(cookieName, "cookie == null");
        // The URI is normalized to its host-and-port key before the lookup.
        uri = parseCookiesURI(uri);
        List<HttpCookie> list = httpCookieMap.get(uri);
        if (list != null) {
            for (HttpCookie ck: list) {
                if (cookieName.equals(ck.getName())) {
                    return list.remove(ck);
                }
            }
        }
        return false;
    }

    public synchronized boolean remove(String uri, String cookieName, String cookieValue) {
        // Name and value must both match exactly, case included, for a cookie to be removed.
        if (cookieName == null || cookieValue == null) {
            throw new NullPointerException("cookie == null");
        }
        URI u = parseCookiesURI(uri);
        List<HttpCookie> list = httpCookieMap.get(u);
        if (list != null) {
            for (HttpCookie ck: list) {
                if (cookieName.equals(ck.getName()) && cookieValue.equals(ck.getValue())) {
                    return list.remove(ck);
                }
            }
        }
        return false;
    }

    public synchronized boolean remove(URI uri, String cookieName, String cookieValue) {
        if (cookieName == null || cookieValue == null) {
            throw new NullPointerException("cookie == null");
        }
        // The URI is normalized to its host-and-port key before the lookup.
        uri = parseCookiesURI(uri);
        List<HttpCookie> list = httpCookieMap.get(uri);
        if (list != null) {
            for (HttpCookie ck: list) {
                if (cookieName.equals(ck.getName()) && cookieValue.equals(ck.getValue())) {
                    return list.remove(ck);
                }
            }
        }
        return false;
    }

    public synchronized boolean remove(String uri, HttpCookie cookie) {
        Objects.requireNonNull(cookie, "cookie == null");
        URI u = parseCookiesURI(uri);
        List<HttpCookie> list = httpCookieMap.get(u);
        if (list != null) {
            return list.remove(cookie);
        }
        return false;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        Objects.requireNonNull(cookie, "cookie == null");
        uri = parseCookiesURI(uri);
        List<HttpCookie> list = httpCookieMap.get(uri);
        if (list != null) {
            return list.remove(cookie);
        }
        return false;
    }

    @Override
    public synchronized boolean removeAll() {
        // Reports whether any key existed before clearing, even if all its lists were already
        // empty.
        boolean hasCookies = !httpCookieMap.isEmpty();
        httpCookieMap.clear();
        return hasCookies;
    }

    private URI parseCookiesURI(String uri) {
        if (uri == null) {
            return null;
        }
        URI u = URI.create(uri);
        try {
            u = new URI("http", null, u.getHost(), u.getPort(), null, null, null);
        }
        catch (URISyntaxException e) {
        }
        return u;
    }

    /**
     * Same normalization for an existing URI; if rebuilding fails, the given URI itself becomes
     * the key.
     */
    private URI parseCookiesURI(URI uri) {
        if (uri == null) {
            return null;
        }
        URI u = uri;
        try {
            u = new URI("http", null, uri.getHost(), uri.getPort(), null, null, null);
        }
        catch (URISyntaxException e) {

        }
        return u;
    }
}
