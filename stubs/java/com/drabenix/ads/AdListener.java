// Stand-in for the AdHubs splash SDK (com.drabenix.ads): the splash callbacks.
package com.drabenix.ads;

public interface AdListener {
	void onAdLoaded();

	void onAdShown();

	void onAdFailedToLoad(int errorCode);

	void onAdClosed();

	void onAdTick(long millisUntilFinished);

	void onAdClicked();
}
