/*
 * Splits the part of a URL after the first '?' into a map of names to values.
 */
package com.zentevex.october.activity.qrc;

import java.util.HashMap;
import java.util.Map;

/**
 * 取出链接里“?”之后的参数。
 */
public class CRequest {

	/**
	 * 把链接的参数拆成键值表，如 a?x=1&y=2 得到 {x=1, y=2}；没有参数时为空表。
	 */
	public static Map<String, String> URLRequest(String url) {
		Map<String, String> mapRequest = new HashMap<String, String>();
		if (url == null) {
			return mapRequest;
		}
		int index = url.indexOf('?');
		if (index < 0) {
			return mapRequest;
		}
		String query = url.substring(index + 1);
		// The fragment after '#' is dropped, so a?x=1#top yields {x=1}.
		int hash = query.indexOf('#');
		if (hash >= 0) {
			query = query.substring(0, hash);
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			// Pairs with no '=' or with an empty name are skipped. Values keep any later '='
			// (x=b=c gives b=c) and are not URL-decoded, and a repeated name keeps its last value.
			if (eq > 0) {
				mapRequest.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return mapRequest;
	}
}
