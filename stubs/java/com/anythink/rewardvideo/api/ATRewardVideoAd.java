// Stand-in for the TopOn (AnyThink) SDK: a reward "video": one plain ad view in a dialog; after 5 s it counts as watched and rewards.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.adstub.PlaceholderAd;

/**
 * Loads without any network request, so any non-empty placement id succeeds, and never calls
 * onRewardedVideoAdPlayFailed, where the TopOn SDK fetches a video that can fail to load or play.
 */
public class ATRewardVideoAd {
	private final String placementId;
	private final ATAdInfo adInfo = new ATAdInfo();
	private ATRewardVideoListener listener;
	private boolean ready;

	public ATRewardVideoAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(ATRewardVideoListener listener) {
		this.listener = listener;
	}

	public void load() {
		PlaceholderAd.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (TextUtils.isEmpty(placementId)) {
					listener.onRewardedVideoAdFailed(new AdError("4001", "没有广告"));
					return;
				}
				ready = true;
				listener.onRewardedVideoAdLoaded();
			}
		});
	}

	public void show(Activity activity) {
		if (!ready || listener == null) {
			return;
		}
		ready = false;
		final View ad = PlaceholderAd.create(activity, "激励视频广告");
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onRewardedVideoAdPlayClicked(adInfo);
			}
		});
		PlaceholderAd.whenShown(ad, new Runnable() {
			@Override
			public void run() {
				listener.onRewardedVideoAdPlayStart(adInfo);
				PlaceholderAd.countdown(ad, PlaceholderAd.SPLASH_SECONDS, new PlaceholderAd.Ticks() {
					@Override
					public void tick(int secondsLeft) {
					}

					@Override
					public void end() {
						listener.onRewardedVideoAdPlayEnd(adInfo);
						listener.onReward(adInfo);
					}
				});
			}
		});
		PlaceholderAd.showDialog(activity, ad, new Runnable() {
			@Override
			public void run() {
				listener.onRewardedVideoAdClosed(adInfo);
			}
		});
	}
}
