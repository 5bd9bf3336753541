/*
 * Callbacks a media app receives for a float icon ad from BDAdvanceFloatIconAd.
 */
package com.dorvanor.sdk;

public interface BDAdvanceFloatIconListener {
	/**
	 * 点击浮标打开的页面已关闭
	 */
	void onActivityClosed();

	void onAdShow();

	void onAdFailed();

	void onAdClicked();
}
