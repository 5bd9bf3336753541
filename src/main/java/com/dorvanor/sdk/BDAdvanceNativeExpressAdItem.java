/*
 * One loaded feed ad: the caller sets its listener, calls render, places getContentView in its
 * layout and calls destroy when finished.
 */
package com.dorvanor.sdk;

import android.view.View;

/**
 * 一条信息流模板广告
 */
public interface BDAdvanceNativeExpressAdItem {

	void setBDAdvanceNativeExpressListener(ExpressAdInteractionListener listener);

	/**
	 * 填充内容并加载图片，完成后回调渲染结果
	 */
	void render();

	void destroy();

	/**
	 * 广告来源标记
	 */
	String getSdkTag();

	int getAdType();

	View getContentView();

	interface ExpressAdInteractionListener {
	}
}
