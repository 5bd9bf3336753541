// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): play settings of a self-rendered video ad; the stand-in's ads are pictures, so they change nothing.
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {
	private KsAdVideoPlayConfig() {
	}

	public static class Builder {
		public Builder videoSoundEnable(boolean enable) {
			return this;
		}

		public Builder dataFlowAutoStart(boolean autoStart) {
			return this;
		}

		public KsAdVideoPlayConfig build() {
			return new KsAdVideoPlayConfig();
		}
	}
}
