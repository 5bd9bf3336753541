// Stand-in for the AdHubs splash SDK (com.drabenix.ads): the app id that the SDK was started with, kept in memory.
package com.drabenix.ads.config;

public class AppConfig {
	private static final AppConfig INSTANCE = new AppConfig();
	private String appId;

	private AppConfig() {
	}

	public static AppConfig getInstance() {
		return INSTANCE;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
}
