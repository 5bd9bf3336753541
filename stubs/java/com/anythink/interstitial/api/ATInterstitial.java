// Stand-in for the TopOn (AnyThink) SDK: an interstitial: one plain ad view in a dialog over the activity.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.adstub.PlaceholderAd;

import java.util.Map;

public class ATInterstitial {
	private final String placementId;
	private final ATAdInfo adInfo = new ATAdInfo();
	private ATInterstitialListener listener;
	private boolean ready;

	public ATInterstitial(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(ATInterstitialListener listener) {
		this.listener = listener;
	}

	public void setLocalExtra(Map<String, Object> localExtra) {
	}

	public void load() {
		PlaceholderAd.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (TextUtils.isEmpty(placementId)) {
					listener.onInterstitialAdLoadFail(new AdError("4001", "没有广告"));
					return;
				}
				ready = true;
				listener.onInterstitialAdLoaded();
			}
		});
	}

	public boolean isAdReady() {
		return ready;
	}

	public void show(Activity activity) {
		if (!ready) {
			return;
		}
		ready = false;
		View ad = PlaceholderAd.create(activity, "广告");
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onInterstitialAdClicked(adInfo);
				}
			}
		});
		PlaceholderAd.whenShown(ad, new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onInterstitialAdShow(adInfo);
				}
			}
		});
		PlaceholderAd.showDialog(activity, ad, new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onInterstitialAdClose(adInfo);
				}
			}
		});
	}
}
