/*
 * Implements java.net.CookieStore on top of a private SharedPreferences file, so cookies outlive
 * the process. Every instance uses the same static maps: cookies grouped by lowercased host and
 * then by a name@domain+path key, plus an absolute expiry per cookie. Each cookie is persisted as
 * a JSON string under the key host|name@domainpath. The constructor loads these once per
 * SharedPreferences object, and add, remove and removeAll update memory and file together under a
 * class-wide lock.
 */
package com.neusoft.gopaynt.core.net.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 保存在 SharedPreferences 中的 CookieStore，应用重启后 cookie（如登录 token）仍然有效。
 * 所有实例共用同一份内存数据，写操作同时写入 SharedPreferences。cookie 按主机名归类。
 */
public class PersistentCookieStore implements CookieStore {

    private static final String COOKIE_PREFS = "CookiePrefsFile";

    /** 主机名 -> (cookie 标识 -> cookie) */
    private static Map<String, Map<String, HttpCookie>> cookies;

    /** cookie 过期的绝对时间（毫秒），-1 表示会话 cookie */
    private static final Map<HttpCookie, Long> expiries = new HashMap<>();

    private final SharedPreferences prefs;

    /** 内存中的 cookie 读自哪个 SharedPreferences */
    private static SharedPreferences loadedFrom;

    public PersistentCookieStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        // Locking on the class guards the static maps shared with every other instance.
        synchronized (PersistentCookieStore.class) {
            // 同一进程中同名的 SharedPreferences 是同一个对象；换了对象（如重新创建了应用）时重新读取
            if (cookies == null || loadedFrom != prefs) {
                cookies = new HashMap<>();
                // Expiries are keyed by cookies from the discarded map, so they are cleared before
                // reloading.
                expiries.clear();
                loadedFrom = prefs;
                load();
            }
        }
    }

    private void load() {
        // Each stored value is parsed back into an HttpCookie; an unparsable entry, or a name
        // HttpCookie rejects, is deleted from the file rather than kept.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            try {
                JSONObject json = new JSONObject(String.valueOf(entry.getValue()));
                HttpCookie cookie = new HttpCookie(json.getString("name"), json.optString("value"));
                if (json.has("domain")) cookie.setDomain(json.getString("domain"));
                if (json.has("path")) cookie.setPath(json.getString("path"));
                cookie.setSecure(json.optBoolean("secure"));
                cookie.setVersion(json.optInt("version"));
                long expiry = json.optLong("expiry", -1);
                if (expiry >= 0) {
                    // Remaining lifetime in whole seconds: an expiry 90,500 ms away gives 90,
                    // while anything under 1,000 ms gives 0 and the entry is deleted.
                    long left = (expiry - System.currentTimeMillis()) / 1000;
                    if (left <= 0) {
                        prefs.edit().remove(entry.getKey()).apply();
                        continue;
                    }
                    cookie.setMaxAge(left);
                }
                String host = json.getString("host");
                hostCookies(host).put(cookieKey(cookie), cookie);
                // The stored absolute expiry is kept, so isExpired compares against the wall clock
                // instead of the recomputed max-age.
                expiries.put(cookie, expiry);
            } catch (JSONException | IllegalArgumentException e) {
                prefs.edit().remove(entry.getKey()).apply();
            }
        }
    }

    private static Map<String, HttpCookie> hostCookies(String host) {
        Map<String, HttpCookie> map = cookies.get(host);
        if (map == null) {
            map = new HashMap<>();
            cookies.put(host, map);
        }
        return map;
    }

    private static String cookieKey(HttpCookie cookie) {
        return cookie.getName() + "@" + cookie.getDomain() + cookie.getPath();
    }

    private static String hostOf(URI uri) {
        if (uri == null || uri.getHost() == null) {
            return "";
        }
        return uri.getHost().toLowerCase();
    }

    /**
     * A recorded non-negative expiry decides; session cookies (-1) and cookies with no entry fall
     * back to max-age, where only 0 counts as expired.
     */
    private static boolean isExpired(HttpCookie cookie) {
        Long expiry = expiries.get(cookie);
        if (expiry != null && expiry >= 0) {
            return expiry <= System.currentTimeMillis();
        }
        return cookie.getMaxAge() == 0;
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        if (cookie == null) {
            throw new NullPointerException("cookie is null");
        }
        String host = hostOf(uri);
        // The passed cookie itself is changed: a missing domain becomes the request host and a
        // missing path becomes "/", before the key is built.
        if (cookie.getDomain() == null) {
            cookie.setDomain(host);
        }
        if (cookie.getPath() == null) {
            cookie.setPath("/");
        }
        synchronized (PersistentCookieStore.class) {
            String key = cookieKey(cookie);
            // The file key starts with the host, so the same cookie set from two hosts gets two
            // entries.
            String prefKey = host + "|" + key;
            if (cookie.getMaxAge() == 0) {
                // max-age=0 的 cookie 表示删除
                HttpCookie old = hostCookies(host).remove(key);
                expiries.remove(old);
                prefs.edit().remove(prefKey).apply();
                return;
            }
            // Max-age 3600 set at time T stores T + 3,600,000 ms; a negative max-age, meaning a
            // session cookie, stores -1.
            long expiry = cookie.getMaxAge() > 0 ? System.currentTimeMillis() + cookie.getMaxAge() * 1000 : -1;
            hostCookies(host).put(key, cookie);
            expiries.put(cookie, expiry);
            try {
                JSONObject json = new JSONObject();
                json.put("host", host);
                json.put("name", cookie.getName());
                json.put("value", cookie.getValue());
                json.put("domain", cookie.getDomain());
                json.put("path", cookie.getPath());
                json.put("secure", cookie.getSecure());
                json.put("version", cookie.getVersion());
                json.put("expiry", expiry);
                prefs.edit().putString(prefKey, json.toString()).apply();
            } catch (JSONException e) {
                // 无法持久化时只保留在内存中
            }
        }
    }

    /**
     * 返回该主机的 cookie，以及 domain 与该主机匹配的其它 cookie；过期的不返回
     */
    @Override
    public List<HttpCookie> get(URI uri) {
        String host = hostOf(uri);
        List<HttpCookie> result = new ArrayList<>();
        synchronized (PersistentCookieStore.class) {
            for (Map.Entry<String, Map<String, HttpCookie>> entry : cookies.entrySet()) {
                for (HttpCookie cookie : entry.getValue().values()) {
                    boolean match = entry.getKey().equals(host)
                            || (cookie.getDomain() != null && HttpCookie.domainMatches(cookie.getDomain(), host));
                    if (match && !isExpired(cookie) && !result.contains(cookie)) {
                        result.add(cookie);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public List<HttpCookie> getCookies() {
        List<HttpCookie> result = new ArrayList<>();
        synchronized (PersistentCookieStore.class) {
            // Expired cookies are left out of results but stay in the maps and the file until
            // load, add or remove deletes them.
            for (Map<String, HttpCookie> map : cookies.values()) {
                for (HttpCookie cookie : map.values()) {
                    if (!isExpired(cookie)) {
                        result.add(cookie);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public List<URI> getURIs() {
        List<URI> result = new ArrayList<>();
        synchronized (PersistentCookieStore.class) {
            for (String host : cookies.keySet()) {
                try {
                    // One http URI per host key, built from the host alone; a host the URI
                    // constructor rejects is skipped.
                    result.add(new URI("http", host, null, null));
                } catch (URISyntaxException e) {
                    // 忽略无效主机名
                }
            }
        }
        return result;
    }

    /**
     * 删除该主机下同名（同 domain、path 时更精确）的 cookie
     */
    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        String host = hostOf(uri);
        boolean removed = false;
        synchronized (PersistentCookieStore.class) {
            Map<String, HttpCookie> map = cookies.get(host);
            if (map == null) {
                return false;
            }
            SharedPreferences.Editor editor = prefs.edit();
            for (Iterator<Map.Entry<String, HttpCookie>> it = map.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, HttpCookie> entry = it.next();
                HttpCookie c = entry.getValue();
                // The name must match exactly; a null domain or path in the argument acts as a
                // wildcard, and a given domain compares case-insensitively.
                if (c.getName().equals(cookie.getName())
                        && (cookie.getDomain() == null || cookie.getDomain().equalsIgnoreCase(c.getDomain()))
                        && (cookie.getPath() == null || cookie.getPath().equals(c.getPath()))) {
                    it.remove();
                    expiries.remove(c);
                    // All matching file entries are removed through one editor, applied once after
                    // the loop.
                    editor.remove(host + "|" + entry.getKey());
                    removed = true;
                }
            }
            editor.apply();
        }
        return removed;
    }

    @Override
    public boolean removeAll() {
        synchronized (PersistentCookieStore.class) {
            // Reports true if any host map existed, even an empty one left behind by earlier
            // removals.
            boolean had = !cookies.isEmpty();
            cookies.clear();
            expiries.clear();
            prefs.edit().clear().apply();
            return had;
        }
    }
}
