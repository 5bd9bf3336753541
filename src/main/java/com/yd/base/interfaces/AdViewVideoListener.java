/*
 * Rewarded-video callbacks for prepare, show, completion, the reward amount, skip, click and
 * close.
 */
package com.yd.base.interfaces;

/**
 * 激励视频广告回调
 */
public interface AdViewVideoListener extends AdViewListener {
	void onVideoPrepared();

	void onAdShow();

	void onVideoCompleted();

	void onVideoReward(double rewardAmount);

	void onSkipVideo();

	void onAdClick(String info);

	void onAdClose();
}
