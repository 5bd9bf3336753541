// Stand-in for the TopOn (AnyThink) SDK: the host's renderer of a native ad: it makes the ad's view and fills it from the ad.
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;

public interface ATNativeAdRenderer<T extends CustomNativeAd> {
	View createView(Context context, int networkFirmId);

	void renderAdView(View view, T ad);
}
