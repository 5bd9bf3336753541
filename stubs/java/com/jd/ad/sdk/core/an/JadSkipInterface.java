// Stand-in for the JD ad SDK (JadYun public API, com.jd.ad.sdk): a host's own skip view, told each second of a native splash's countdown.
package com.jd.ad.sdk.core.an;

public interface JadSkipInterface {
	void onTimeChange(JadNativeAd ad, int secondsLeft);
}
