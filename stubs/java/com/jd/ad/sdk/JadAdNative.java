// Stand-in for the JD ad SDK (JadYun public API, com.jd.ad.sdk): loads native feed ads on the main thread; an empty placement gets no ad.
package com.jd.ad.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.adstub.PlaceholderAd;
import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;

public class JadAdNative {
	private static final JadAdNative INSTANCE = new JadAdNative();

	private JadAdNative() {
	}

	public static JadAdNative getInstance() {
		return INSTANCE;
	}

	public void loadFeedAd(Context context, final JadNativeSlot slot, final JadNativeAdCallback callback) {
		PlaceholderAd.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(slot.getPlacementId())) {
					callback.nativeAdDidFail(null, new JadError(20001, "没有广告"));
					return;
				}
				callback.nativeAdDidLoad(new JadNativeAd(slot));
			}
		});
	}
}
