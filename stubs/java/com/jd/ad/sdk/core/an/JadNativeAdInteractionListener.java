// Stand-in for the JD ad SDK (JadYun public API, com.jd.ad.sdk): the show, click and close callbacks of a native ad.
package com.jd.ad.sdk.core.an;

import android.view.View;

public interface JadNativeAdInteractionListener {
	void nativeAdDidClick(JadNativeAd ad, View view);

	void nativeAdDidClose(JadNativeAd ad, View view);

	void nativeAdBecomeVisible(JadNativeAd ad);
}
