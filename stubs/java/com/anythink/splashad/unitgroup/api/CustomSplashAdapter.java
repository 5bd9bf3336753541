// Stand-in for the TopOn (AnyThink) SDK: the base of a custom-network splash adapter, which the SDK loads and shows in place of its own networks.
package com.anythink.splashad.unitgroup.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATCustomLoadListener;

import java.util.Map;

public abstract class CustomSplashAdapter {
	protected ATCustomLoadListener mLoadListener;
	protected CustomSplashEventListener mImpressionListener;

	/** How the SDK starts the adapter: its listeners, then its load. */
	public void load(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATCustomLoadListener loadListener,
			CustomSplashEventListener impressionListener) {
		mLoadListener = loadListener;
		mImpressionListener = impressionListener;
		loadCustomNetworkAd(context, serverExtra, localExtra);
	}

	public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra);

	public abstract void show(Activity activity, ViewGroup container);

	public abstract boolean isAdReady();

	public abstract void destory();

	public abstract String getNetworkPlacementId();

	public abstract String getNetworkSDKVersion();

	public abstract String getNetworkName();
}
