// Stand-in for the TopOn (AnyThink) SDK: the show, click and video callbacks of a native ad.
package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;

public interface ATNativeEventListener {
	void onAdImpressed(ATNativeAdView view, ATAdInfo adInfo);

	void onAdClicked(ATNativeAdView view, ATAdInfo adInfo);

	void onAdVideoStart(ATNativeAdView view);

	void onAdVideoEnd(ATNativeAdView view);

	void onAdVideoProgress(ATNativeAdView view, int progress);
}
