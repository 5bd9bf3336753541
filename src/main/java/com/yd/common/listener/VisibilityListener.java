/*
 * Single callback, fired when a watched view counts as exposed.
 */
package com.yd.common.listener;

/**
 * 控件可见（曝光）回调
 */
public interface VisibilityListener {
	void exposure();
}
