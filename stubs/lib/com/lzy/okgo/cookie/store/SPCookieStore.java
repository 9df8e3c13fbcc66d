/*
 * Each load re-parses every stored entry and deletes any that are expired or cannot be parsed. A
 * cookie with the same domain, path and name overwrites the existing entry.
 */
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/** Replacement for OkGo, which is not served. Cookies kept in SharedPreferences, one entry per domain|path|name holding the Set-Cookie text. */
public class SPCookieStore {
    private final SharedPreferences sp;

    public SPCookieStore(Context context) {
        sp = context.getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE);
    }

    public synchronized void save(List<Cookie> cookies) {
        SharedPreferences.Editor e = sp.edit();
        for (Cookie c : cookies) {
            String key = c.domain() + "|" + c.path() + "|" + c.name();
            if (c.expiresAt() < System.currentTimeMillis()) e.remove(key);
            else e.putString(key, c.toString());
        }
        e.apply();
    }

    public synchronized List<Cookie> load(HttpUrl url) {
        List<Cookie> list = new ArrayList<>();
        SharedPreferences.Editor e = sp.edit();
        for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
            String domain = entry.getKey().substring(0, entry.getKey().indexOf('|'));
            Cookie c = Cookie.parse(HttpUrl.get("http://" + domain + "/"), String.valueOf(entry.getValue()));
            if (c == null || c.expiresAt() < System.currentTimeMillis()) e.remove(entry.getKey());
            else if (c.matches(url)) list.add(c);
        }
        e.apply();
        return list;
    }
}
