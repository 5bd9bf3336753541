/*
 * Receives an ad config result: the parsed AdRation or an error message.
 */
package com.yd.common.listener;

import com.yd.common.pojo.AdRation;

/**
 * 广告配置请求回调
 */
public interface ApiListener {
	void onSuccess(AdRation adRation);

	void onFailed(String errorMsg);
}
