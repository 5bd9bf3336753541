/*
 * Countdown-screen callbacks for display, a seconds value on each tick, skip and click.
 */
package com.yd.base.interfaces;

/**
 * 全屏（倒计时）广告回调
 */
public interface AdViewScreenListener extends AdViewListener {
	void onAdDisplay();

	void onAdTick(int seconds);

	void onAdSkipped();

	void onAdClick(String info);
}
