// Stand-in for the JD ad SDK (JadYun public API, com.jd.ad.sdk): the start settings; the stand-in keeps the app id.
package com.jd.ad.sdk;

import com.jd.ad.sdk.widget.JadCustomController;

public class JadYunSdkConfig {
	final String appId;

	private JadYunSdkConfig(String appId) {
		this.appId = appId;
	}

	public static class Builder {
		private String appId;

		public Builder setAppId(String appId) {
			this.appId = appId;
			return this;
		}

		public Builder setEnableLog(boolean enableLog) {
			return this;
		}

		/**
		 * The stand-in reads nothing of the device, so it does not ask the controller.
		 */
		public Builder setCustomController(JadCustomController controller) {
			return this;
		}

		public JadYunSdkConfig build() {
			return new JadYunSdkConfig(appId);
		}
	}
}
