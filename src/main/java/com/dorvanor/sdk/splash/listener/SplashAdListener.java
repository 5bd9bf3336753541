/*
 * Splash view events: click, show, skip pressed, and display time ended.
 */
package com.dorvanor.sdk.splash.listener;

public interface SplashAdListener {
	void onAdClicked();

	void onAdShow();

	void onSkip();

	void onTimeOver();
}
