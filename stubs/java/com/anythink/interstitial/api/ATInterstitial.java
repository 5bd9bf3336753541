// Stand-in for the TopOn (AnyThink) SDK: an interstitial: one plain ad view in a dialog over the activity; a placement that the
// dashboard gives to a custom network (ATCustomNetwork) loads and shows that network's adapter instead.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.ATCustomNetwork;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;
import com.adstub.PlaceholderAd;

import java.util.Map;

/**
 * Loads without any network request: on the next main-thread turn a non-empty placement id always
 * succeeds and an empty one fails with code 4001, where the TopOn SDK fetches ads and can get
 * none; video start and end callbacks are never called.
 */
public class ATInterstitial {
	private final String placementId;
	private final ATAdInfo adInfo = new ATAdInfo();
	private ATInterstitialListener listener;
	private boolean ready;
	private final Context context;
	private Map<String, Object> localExtra;
	private CustomInterstitialAdapter custom;

	public ATInterstitial(Context context, String placementId) {
		this.context = context;
		this.placementId = placementId;
	}

	public void setAdListener(ATInterstitialListener listener) {
		this.listener = listener;
	}

	public void setLocalExtra(Map<String, Object> localExtra) {
		this.localExtra = localExtra;
	}

	public void load() {
		ATCustomNetwork network = ATCustomNetwork.of(placementId);
		if (network != null) {
			loadCustom(network);
			return;
		}
		PlaceholderAd.post(new Runnable() {
			@Override
			public void run() {
				// With no listener set, the ad is never marked ready and a later show does
				// nothing, though the SDK loads regardless.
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
		return custom != null ? ready && custom.isAdReady() : ready;
	}

	private void loadCustom(ATCustomNetwork network) {
		try {
			custom = network.newAdapter(CustomInterstitialAdapter.class);
		} catch (Exception e) {
			listener.onInterstitialAdLoadFail(new AdError("4002", "custom network " + network.adapterClass + ": " + e));
			return;
		}
		custom.load(context, network.serverExtra, localExtra, new ATCustomLoadListener() {
			@Override
			public void onAdDataLoaded() {
			}

			@Override
			public void onAdCacheLoaded() {
				ready = true;
				if (listener != null) {
					listener.onInterstitialAdLoaded();
				}
			}

			@Override
			public void onAdLoadError(String errorCode, String errorMsg) {
				if (listener != null) {
					listener.onInterstitialAdLoadFail(new AdError(errorCode, errorMsg));
				}
			}
		}, new CustomInterstitialEventListener() {
			@Override
			public void onInterstitialAdShow() {
				if (listener != null) {
					listener.onInterstitialAdShow(adInfo);
				}
			}

			@Override
			public void onInterstitialAdClicked() {
				if (listener != null) {
					listener.onInterstitialAdClicked(adInfo);
				}
			}

			@Override
			public void onInterstitialAdClose() {
				if (listener != null) {
					listener.onInterstitialAdClose(adInfo);
				}
			}

			@Override
			public void onInterstitialAdVideoError(String errorCode, String errorMsg) {
				if (listener != null) {
					listener.onInterstitialAdVideoError(new AdError(errorCode, errorMsg));
				}
			}
		});
	}

	public void show(Activity activity) {
		if (!ready) {
			return;
		}
		ready = false;
		if (custom != null) {
			custom.show(activity);
			return;
		}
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
