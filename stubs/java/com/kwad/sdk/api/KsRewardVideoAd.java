// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a reward "video": one plain ad view in a dialog; after 5 s it counts as watched and rewards. Each ad shows once.
package com.kwad.sdk.api;

import com.adstub.PlaceholderAd;

import android.app.Activity;
import android.view.View;

public class KsRewardVideoAd {
	private RewardAdInteractionListener listener;
	private boolean shown;

	KsRewardVideoAd() {
	}

	public boolean isAdEnable() {
		return !shown;
	}

	public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
		this.listener = listener;
	}

	/**
	 * The config is ignored, and the reward follows a fixed countdown over a still view, while the
	 * SDK rewards after its video has played.
	 */
	public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
		shown = true;
		final View ad = PlaceholderAd.create(activity, "激励视频广告");
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAdClicked();
				}
			}
		});
		PlaceholderAd.whenShown(ad, new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onVideoPlayStart();
				}
				PlaceholderAd.countdown(ad, PlaceholderAd.SPLASH_SECONDS, new PlaceholderAd.Ticks() {
					@Override
					public void tick(int secondsLeft) {
					}

					@Override
					public void end() {
						if (listener != null) {
							listener.onVideoPlayEnd();
							listener.onRewardVerify();
						}
					}
				});
			}
		});
		PlaceholderAd.showDialog(activity, ad, new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPageDismiss();
				}
			}
		});
	}

	public interface RewardAdInteractionListener {
		void onAdClicked();

		void onPageDismiss();

		void onVideoPlayError(int code, int extra);

		void onVideoPlayEnd();

		void onVideoPlayStart();

		void onRewardVerify();
	}
}
