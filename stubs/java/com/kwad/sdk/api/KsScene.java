// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): what an ad request asks for: the placement id and how many ads.
package com.kwad.sdk.api;

public class KsScene {
	final long posId;
	final int adNum;

	private KsScene(Builder builder) {
		posId = builder.posId;
		adNum = builder.adNum;
	}

	public static class Builder {
		private final long posId;
		private int adNum = 1;

		public Builder(long posId) {
			this.posId = posId;
		}

		public Builder adNum(int adNum) {
			this.adNum = adNum;
			return this;
		}

		public KsScene build() {
			return new KsScene(this);
		}
	}
}
