// Stand-in for the TopOn (AnyThink) SDK: loads one native ad for a placement on the main thread; an empty placement gets no ad.
// A placement that TopOn's dashboard sets up for express ads (system property anythink.express.<placement id> = true) gets
// an express ad.
package com.anythink.nativead.api;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.AdError;
import com.adstub.PlaceholderAd;

public class ATNative {
	private final Context context;
	private final String placementId;
	private final ATNativeNetworkListener listener;
	private NativeAd loaded;

	public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
		this.context = context;
		this.placementId = placementId;
		this.listener = listener;
	}

	public void makeAdRequest() {
		PlaceholderAd.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(placementId)) {
					listener.onNativeAdLoadFail(new AdError("4001", "没有广告"));
					return;
				}
				loaded = new NativeAd(context, Boolean.getBoolean("anythink.express." + placementId));
				listener.onNativeAdLoaded();
			}
		});
	}

	/**
	 * Hands out the loaded ad once; null until the next load.
	 */
	public NativeAd getNativeAd() {
		NativeAd ad = loaded;
		loaded = null;
		return ad;
	}
}
