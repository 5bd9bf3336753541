// Stand-in for the Pangle (bytedance openadsdk) SDK: the start settings; the stand-in keeps the app id.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
	final String appId;

	private TTAdConfig(String appId) {
		this.appId = appId;
	}

	public static class Builder {
		private String appId;

		public Builder appId(String appId) {
			this.appId = appId;
			return this;
		}

		/**
		 * Every setting but the app id is ignored in this stub, unlike the Pangle SDK, whose
		 * builder keeps them and uses them when the SDK starts.
		 */
		public Builder useTextureView(boolean useTextureView) {
			return this;
		}

		public Builder appName(String appName) {
			return this;
		}

		public Builder titleBarTheme(int theme) {
			return this;
		}

		public Builder allowShowNotify(boolean allow) {
			return this;
		}

		public Builder allowShowPageWhenScreenLock(boolean allow) {
			return this;
		}

		public Builder debug(boolean debug) {
			return this;
		}

		public Builder directDownloadNetworkType(int... networkTypes) {
			return this;
		}

		public Builder asyncInit(boolean async) {
			return this;
		}

		public TTAdConfig build() {
			return new TTAdConfig(appId);
		}
	}
}
