/*
 * Lock-screen settings with getters only, no setters. The class is Serializable so it can travel
 * as the "initConfig" intent extra read by BaseScreenActivity.
 */
package com.syrifen.sdk.third.report.notify;

import java.io.Serializable;

/**
 * 锁屏页的下发配置：开关、媒体 appKey、信息流网页地址、两个浮标广告位、是否显示设置入口
 */
public class InitConfig implements Serializable {
	private int screenStatus;
	private String appKey;
	private String webUrl;
	private String iconPositionId1;
	private String iconPositionId2;
	private int showSetting;

	/**
	 * 1 为开启锁屏页
	 */
	public int getScreenStatus() {
		return screenStatus;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public String getIconPositionId1() {
		return iconPositionId1;
	}

	public String getIconPositionId2() {
		return iconPositionId2;
	}

	/**
	 * 1 为显示设置入口
	 */
	public int getShowSetting() {
		return showSetting;
	}
}
