// Stand-in for OkGo (com.lzy.okgo): a cookie jar for okhttp that keeps the server's cookies in SharedPreferences.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentCookieStore implements CookieJar {

	private static final String PREFS = "okgo_cookie";

	// key: name@domain@path, value: the cookie
	private final Map<String, Cookie> cookies = new ConcurrentHashMap<>();
	private final SharedPreferences prefs;

	public PersistentCookieStore() {
		Context context = OkGo.getContext();
		prefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs != null) {
			for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
				String[] parts = e.getKey().split("@", 3);
				if (parts.length < 2 || !(e.getValue() instanceof String)) {
					continue;
				}
				HttpUrl url = HttpUrl.parse("http://" + parts[1] + "/");
				Cookie cookie = url == null ? null : Cookie.parse(url, (String) e.getValue());
				if (cookie != null) {
					cookies.put(e.getKey(), cookie);
				}
			}
		}
	}

	@Override
	public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
		SharedPreferences.Editor editor = prefs == null ? null : prefs.edit();
		for (Cookie cookie : list) {
			String key = cookie.name() + "@" + cookie.domain() + "@" + cookie.path();
			if (cookie.expiresAt() < System.currentTimeMillis()) {
				cookies.remove(key);
				if (editor != null) {
					editor.remove(key);
				}
			} else {
				cookies.put(key, cookie);
				if (editor != null && cookie.persistent()) {
					editor.putString(key, cookie.toString());
				}
			}
		}
		if (editor != null) {
			editor.apply();
		}
	}

	@Override
	public synchronized List<Cookie> loadForRequest(HttpUrl url) {
		List<Cookie> result = new ArrayList<>();
		long now = System.currentTimeMillis();
		for (Cookie cookie : cookies.values()) {
			if (cookie.expiresAt() >= now && cookie.matches(url)) {
				result.add(cookie);
			}
		}
		return result;
	}
}
