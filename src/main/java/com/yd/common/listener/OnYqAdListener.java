/*
 * Callbacks for self-served ads: a ready-made view, raw creatives for custom rendering, clicks and
 * failures.
 */
package com.yd.common.listener;

import android.view.View;

import com.yd.common.pojo.AdInfoPoJo;
import com.yd.config.exception.YdError;

import java.util.List;

/**
 * 自投广告布局回调
 */
public interface OnYqAdListener {
	void onAdViewReceived(View view);

	void onNativeAdReceived(List<AdInfoPoJo> adInfos);

	void onAdClick(String info);

	void onAdFailed(YdError error);
}
