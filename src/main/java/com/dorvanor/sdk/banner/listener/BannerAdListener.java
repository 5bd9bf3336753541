/*
 * Banner view events: show, click, close, and render success or failure.
 */
package com.dorvanor.sdk.banner.listener;

import android.view.View;

public interface BannerAdListener {
	void onAdShow();

	void onAdClicked();

	void onAdClosed();

	void onRenderFail();

	void onRenderSuccess(View view);
}
