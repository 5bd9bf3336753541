// Stand-in for the Pangle (bytedance openadsdk) SDK: a reward "video": one plain ad view in a dialog; after 5 s it counts as watched and rewards.
package com.bytedance.sdk.openadsdk;

import com.adstub.PlaceholderAd;

import android.app.Activity;
import android.view.View;

public class TTRewardVideoAd {
	private RewardAdInteractionListener listener;

	TTRewardVideoAd() {
	}

	public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
		this.listener = listener;
	}

	/**
	 * The download listener is dropped in this stub, unlike the Pangle SDK, which reports an
	 * app-download ad's progress to it.
	 */
	public void setDownloadListener(TTAppDownloadListener listener) {
	}

	public void showRewardVideoAd(Activity activity) {
		final View ad = PlaceholderAd.create(activity, "激励视频广告");
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAdVideoBarClick();
				}
			}
		});
		PlaceholderAd.whenShown(ad, new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdShow();
				}
				PlaceholderAd.countdown(ad, PlaceholderAd.SPLASH_SECONDS, new PlaceholderAd.Ticks() {
					@Override
					public void tick(int secondsLeft) {
					}

					@Override
					public void end() {
						if (listener != null) {
							listener.onVideoComplete();
							listener.onRewardVerify(true, 1, "奖励", 0, "");
						}
					}
				});
			}
		});
		PlaceholderAd.showDialog(activity, ad, new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdClose();
				}
			}
		});
	}

	public interface RewardAdInteractionListener {
		void onAdShow();

		void onAdVideoBarClick();

		void onAdClose();

		void onVideoComplete();

		void onVideoError();

		void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

		void onSkippedVideo();
	}
}
