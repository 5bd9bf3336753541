/*
 * Failure callback carrying a YdError, inherited by most of the listener interfaces here.
 */
package com.yd.base.interfaces;

import com.yd.config.exception.YdError;

/**
 * 所有广告回调的公共部分
 */
public interface AdViewListener {
	void onAdFailed(YdError error);
}
