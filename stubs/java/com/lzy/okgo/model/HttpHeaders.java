// Stand-in for OkGo (com.lzy.okgo): request headers, sent with every request when set as common headers.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {

	public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			headersMap.put(key, value);
		}
	}
}
