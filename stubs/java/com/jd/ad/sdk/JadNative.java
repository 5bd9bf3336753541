// Stand-in for the JD ad SDK (JadYun public API, com.jd.ad.sdk): loads native splash ads the way JadAdNative loads feed ads (on the main thread; an empty placement gets no ad).
package com.jd.ad.sdk;

import android.content.Context;

import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.model.JadNativeSlot;

public class JadNative {
	private static final JadNative INSTANCE = new JadNative();

	private JadNative() {
	}

	public static JadNative getInstance() {
		return INSTANCE;
	}

	public void loadSplashAd(Context context, JadNativeSlot slot, JadNativeAdCallback callback) {
		JadAdNative.getInstance().loadFeedAd(context, slot, callback);
	}
}
