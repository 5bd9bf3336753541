/*
 * HttpUtils subclass for crash log uploads. Its only addition is an SDK version header sent with
 * each request, and it is a lazily created singleton.
 */
package com.yd.config.crash;

import com.yd.config.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 崩溃日志上传请求
 */
class CrashHttpUtils extends HttpUtils {

	private static volatile CrashHttpUtils instance;

	static CrashHttpUtils getInstance() {
		if (instance == null) {
			synchronized (CrashHttpUtils.class) {
				if (instance == null) {
					instance = new CrashHttpUtils();
				}
			}
		}
		return instance;
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> map = new HashMap<>();
		map.put("sdkVersion", "5.0.19.11");
		return map;
	}
}
