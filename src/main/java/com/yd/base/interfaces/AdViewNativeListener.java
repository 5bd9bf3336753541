/*
 * Native callbacks for the displayed YdNativePojo list and for clicks identified by list position.
 */
package com.yd.base.interfaces;

import com.yd.common.pojo.YdNativePojo;

import java.util.List;

/**
 * 原生广告回调
 */
public interface AdViewNativeListener extends AdViewListener {
	void onAdDisplay(List<YdNativePojo> pojos);

	void onAdClick(int position, String info);
}
