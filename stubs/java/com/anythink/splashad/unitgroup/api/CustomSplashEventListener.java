// Stand-in for the TopOn (AnyThink) SDK: how a custom-network splash adapter reports its show, click and close.
package com.anythink.splashad.unitgroup.api;

public interface CustomSplashEventListener {
	void onSplashAdShow();

	void onSplashAdClicked();

	void onSplashAdDismiss();
}
