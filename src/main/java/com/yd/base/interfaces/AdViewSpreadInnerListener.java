/*
 * Internal splash callbacks; the display callback also passes the Ration that served the ad.
 */
package com.yd.base.interfaces;

import com.yd.common.pojo.Ration;

/**
 * 开屏广告内部回调，展示时带上渠道信息
 */
public interface AdViewSpreadInnerListener extends AdViewListener {
	void onAdDisplay(Ration ration);

	void onAdClose();

	void onAdClick(String info);
}
