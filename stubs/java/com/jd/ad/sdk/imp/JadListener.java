// Stand-in for the JD ad SDK (JadYun public API, com.jd.ad.sdk): the splash and interstitial callbacks.
package com.jd.ad.sdk.imp;

import android.view.View;

public interface JadListener {
	void onAdLoadSuccess();

	void onAdLoadFailed(int code, String msg);

	void onAdRenderSuccess(View view);

	void onAdRenderFailed(int code, String msg);

	void onAdClicked();

	void onAdExposure();

	void onAdDismissed();
}
