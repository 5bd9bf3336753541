/*
 * Base for feed ad items whose express view is simply their content view.
 */
package com.dorvanor.sdk;

import android.view.View;

/**
 * 信息流模板广告条目的基类
 */
public abstract class BaseNativeExpressAdItem implements BDAdvanceNativeExpressAdItem {

	protected View getExpressAdView() {
		return getContentView();
	}
}
