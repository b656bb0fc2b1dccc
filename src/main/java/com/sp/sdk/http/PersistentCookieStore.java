/*
 * Keeps OkHttp cookies per host in memory and mirrors each host's set into a private preferences
 * file, so a new instance rebuilds them in its constructor. add replaces a cookie, or deletes it
 * when the new one is already expired, and then rewrites that host's whole stored set. get gathers
 * matching cookies across all hosts and drops expired ones from memory, and removeAll empties both
 * memory and file. The public methods share the map under the instance lock.
 */
package com.sp.sdk.http;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies by host, kept in their own preferences file so that they outlive the app's process.
 */
public class PersistentCookieStore {

    private static final String COOKIE_PREFS = "sp_sdk_cookies";

    private final SharedPreferences prefs;
    private final Map<String, Map<String, Cookie>> cookies = new HashMap<>();

    public PersistentCookieStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Stored texts are parsed against a made-up http URL of the stored host. A host that
            // does not parse keeps an empty map, and texts that do not parse are dropped.
            HttpUrl url = HttpUrl.parse("http://" + entry.getKey() + "/");
            Map<String, Cookie> hostCookies = new HashMap<>();
            for (Object text : (Set<?>) entry.getValue()) {
                Cookie cookie = url == null ? null : Cookie.parse(url, (String) text);
                if (cookie != null) {
                    hostCookies.put(key(cookie), cookie);
                }
            }
            cookies.put(entry.getKey(), hostCookies);
        }
    }

    public synchronized void add(String host, Cookie cookie) {
        if (host == null || cookie == null) {
            return;
        }
        Map<String, Cookie> hostCookies = cookies.get(host);
        if (hostCookies == null) {
            hostCookies = new HashMap<>();
            cookies.put(host, hostCookies);
        }
        // An already expired cookie works as a delete of the stored cookie with the same key.
        if (cookie.expiresAt() < System.currentTimeMillis()) {
            hostCookies.remove(key(cookie));
        } else {
            hostCookies.put(key(cookie), cookie);
        }
        Set<String> texts = new HashSet<>();
        for (Cookie each : hostCookies.values()) {
            texts.add(each.toString());
        }
        // apply writes in the background, and the host's entry is overwritten with the full set
        // rather than merged.
        prefs.edit().putStringSet(host, texts).apply();
    }

    /** The unexpired cookies that go with a request to the URL. */
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        // Every host is searched, and Cookie.matches does the domain, path and secure checks.
        // Expired cookies leave memory here but stay in the file until the next add for their
        // host.
        for (Map<String, Cookie> hostCookies : cookies.values()) {
            for (Iterator<Cookie> it = hostCookies.values().iterator(); it.hasNext(); ) {
                Cookie cookie = it.next();
                if (cookie.expiresAt() < now) {
                    it.remove();
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }

    public synchronized void removeAll() {
        cookies.clear();
        prefs.edit().clear().apply();
    }

    private static String key(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain() + cookie.path();
    }
}
