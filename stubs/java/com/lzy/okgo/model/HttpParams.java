// Stand-in for OkGo (com.lzy.okgo): request parameters, added to every request when set as common parameters.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpParams {

	public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();
}
