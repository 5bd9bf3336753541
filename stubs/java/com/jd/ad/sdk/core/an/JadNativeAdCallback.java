// Stand-in for the JD ad SDK (JadYun public API, com.jd.ad.sdk): the load callbacks of a native ad.
package com.jd.ad.sdk.core.an;

import com.jd.ad.sdk.model.error.JadError;

public interface JadNativeAdCallback {
	void nativeAdDidLoad(JadNativeAd ad);

	void nativeAdDidFail(JadNativeAd ad, JadError error);
}
