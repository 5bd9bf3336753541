/*
 * Receives third-party content config. TaskHelper passes null when the reply is empty.
 */
package com.yd.common.listener;

import com.yd.config.exception.YdError;

import org.json.JSONObject;

/**
 * 第三方内容配置请求回调
 */
public interface TaskListener {
	void onSuccess(JSONObject object);

	void onFailed(YdError error);
}
