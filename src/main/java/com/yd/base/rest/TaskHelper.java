/*
 * Requests configuration for third-party content by POSTing the caller's params to the analyse
 * endpoint. The text reply becomes a JSONObject for a TaskListener. A non-empty valid reply gives
 * onSuccess with the object, an empty reply gives onSuccess(null), and a parse or network failure
 * gives onFailed.
 */
package com.yd.base.rest;

import android.text.TextUtils;

import com.yd.common.listener.TaskListener;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.CommConstant;
import com.yd.config.exception.YdError;
import com.yd.config.http.HttpCallbackStringListener;

import org.json.JSONObject;

import java.util.Map;

/**
 * 第三方内容（短视频等）的配置请求：POST 到 CommConstant.API.URL_ANALYSE，
 * 返回 {"app_id":..,"place_id":..,"advertiser_id":..}
 */
public class TaskHelper {

	private static volatile TaskHelper instance;

	public static TaskHelper getInstance() {
		if (instance == null) {
			synchronized (TaskHelper.class) {
				if (instance == null) {
					instance = new TaskHelper();
				}
			}
		}
		return instance;
	}

	public void requestConfig(Map<String, Object> params, final TaskListener listener) {
		AdHttpUtils.getInstance().doPost(CommConstant.API.URL_ANALYSE, params, new HttpCallbackStringListener() {
			@Override
			public void onSuccess(String response) {
				// Without a listener the reply is dropped, since nothing else consumes it.
				if (listener == null) {
					return;
				}
				// An empty body counts as success with no config, so the listener must handle
				// null.
				if (TextUtils.isEmpty(response)) {
					listener.onSuccess(null);
					return;
				}
				JSONObject object;
				try {
					object = new JSONObject(response);
				} catch (Exception e) {
					// Unparsable text is reported with a constant message rather than the parse
					// exception.
					listener.onFailed(new YdError("config response is error"));
					return;
				}
				listener.onSuccess(object);
			}

			@Override
			public void onError(Exception e) {
				if (listener != null) {
					listener.onFailed(new YdError(e.getMessage()));
				}
			}
		});
	}
}
