// Stand-in for the TopOn (AnyThink) SDK: the load callbacks of a native ad.
package com.anythink.nativead.api;

import com.anythink.core.api.AdError;

public interface ATNativeNetworkListener {
	void onNativeAdLoaded();

	void onNativeAdLoadFail(AdError adError);
}
