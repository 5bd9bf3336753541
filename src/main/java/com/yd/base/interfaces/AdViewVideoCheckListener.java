/*
 * Rewarded-video check callback that passes custom data, plus the inherited onAdFailed.
 */
package com.yd.base.interfaces;

/**
 * 激励视频服务端校验回调
 */
public interface AdViewVideoCheckListener extends AdViewListener {
	void onVideoCheckReward(String customData);
}
