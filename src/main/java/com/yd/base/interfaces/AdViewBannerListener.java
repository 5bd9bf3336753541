/*
 * Banner callbacks for the loaded view, a click and closing, plus the inherited onAdFailed.
 */
package com.yd.base.interfaces;

import android.view.View;

/**
 * Banner广告回调
 */
public interface AdViewBannerListener extends AdViewListener {
	void onReceived(View view);

	void onAdClick(String info);

	void onClosed();
}
