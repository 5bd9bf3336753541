// Stand-in for the Pangle (bytedance openadsdk) SDK: starts the SDK (in memory) and hands out its manager.
package com.bytedance.sdk.openadsdk;

import com.adstub.PlaceholderAd;

import android.content.Context;
import android.text.TextUtils;

public class TTAdSdk {
	private static final TTAdManager MANAGER = new TTAdManager();

	public static void init(Context context, TTAdConfig config, final InitCallback callback) {
		final boolean ok = config != null && !TextUtils.isEmpty(config.appId);
		PlaceholderAd.post(new Runnable() {
			@Override
			public void run() {
				if (callback == null) {
					return;
				}
				if (ok) {
					callback.success();
				} else {
					callback.fail(4000, "appId为空");
				}
			}
		});
	}

	public static TTAdManager getAdManager() {
		return MANAGER;
	}

	public interface InitCallback {
		void success();

		void fail(int code, String msg);
	}
}
