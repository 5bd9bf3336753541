// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): play settings of a full-screen ad; the stand-in's ads are pictures, so they change nothing.
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
	private KsVideoPlayConfig() {
	}

	public static class Builder {
		public Builder videoSoundEnable(boolean enable) {
			return this;
		}

		public KsVideoPlayConfig build() {
			return new KsVideoPlayConfig();
		}
	}
}
