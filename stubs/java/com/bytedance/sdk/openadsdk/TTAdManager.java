// Stand-in for the Pangle (bytedance openadsdk) SDK: the manager that makes ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
	TTAdManager() {
	}

	public TTAdNative createAdNative(Context context) {
		return new TTAdNative(context);
	}

	public String getSDKVersion() {
		return "stand-in";
	}
}
