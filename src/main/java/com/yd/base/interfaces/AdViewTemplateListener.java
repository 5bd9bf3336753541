/*
 * Template callbacks for the received views, clicks identified by position, and the closing of one
 * view.
 */
package com.yd.base.interfaces;

import android.view.View;

import java.util.List;

/**
 * 模板广告回调
 */
public interface AdViewTemplateListener extends AdViewListener {
	void onReceived(List<View> views);

	void onAdClick(int position, String info);

	void onClosed(View view);
}
