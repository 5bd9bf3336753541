// Stand-in for the TopOn (AnyThink) SDK: how a custom-network adapter reports its load.
package com.anythink.core.api;

public interface ATCustomLoadListener {
	void onAdDataLoaded();

	void onAdCacheLoaded();

	void onAdLoadError(String errorCode, String errorMsg);
}
