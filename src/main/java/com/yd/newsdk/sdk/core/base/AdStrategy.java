/*
 * Contract for one channel's ad attempt. The setters return the strategy so callers can chain
 * configuration before start, and StrategyListener reports back whether the channel began showing
 * or failed.
 */
package com.yd.newsdk.sdk.core.base;

import com.yd.newsdk.api.AdParm;
import com.yd.newsdk.sdk.core.model.AdItem;
import com.yd.newsdk.sdk.core.model.AdType;

/**
 * 一个渠道的广告请求与展示
 */
public interface AdStrategy {
	AdStrategy setAdParm(AdParm adParm);

	AdStrategy setSlotId(String adRequestId);

	AdStrategy setPlan(AdItem plan);

	AdStrategy setListener(StrategyListener listener);

	AdStrategy setAdType(AdType adType);

	void start();

	void clearListener();

	interface StrategyListener {
		/**
		 * 渠道已开始展示，配置超时不再计
		 */
		void onStart();

		/**
		 * 渠道失败，换下一个候选
		 */
		void onError(int code, String msg);
	}
}
