// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): starts the SDK (in memory) and hands out its load manager.
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
	private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();
	private static String appId;

	public static boolean init(Context context, SdkConfig config) {
		appId = config.appId;
		return appId != null && appId.length() > 0;
	}

	public static KsLoadManager getLoadManager() {
		return LOAD_MANAGER;
	}

	static boolean isStarted() {
		return appId != null && appId.length() > 0;
	}
}
