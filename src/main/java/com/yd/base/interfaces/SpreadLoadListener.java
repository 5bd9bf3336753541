/*
 * Splash load callback that hands back an ad, which the caller shows into a parent of its choice.
 */
package com.yd.base.interfaces;

import android.view.ViewGroup;

/**
 * 开屏广告加载回调：加载完成后由调用方决定何时展示
 */
public interface SpreadLoadListener {
	void onADLoaded(SpreadAd spreadAd);

	interface SpreadAd {
		void show(ViewGroup parent);
	}
}
