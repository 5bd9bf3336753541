// Stand-in for the JD ad SDK (JadYun public API, com.jd.ad.sdk): what a splash or interstitial request asks for: the placement and the splash's skip time.
package com.jd.ad.sdk.work;

public class JadPlacementParams {
	private final String placementId;
	private final int skipTime;

	private JadPlacementParams(Builder builder) {
		placementId = builder.placementId;
		skipTime = builder.skipTime;
	}

	public String getPlacementId() {
		return placementId;
	}

	public int getSkipTime() {
		return skipTime;
	}

	public enum ClickAreaType {
		/**
		 * The whole ad is clickable.
		 */
		NORMAL(0);

		private final int type;

		ClickAreaType(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}

	public static class Builder {
		private String placementId;
		private int skipTime = 5;

		public Builder setPlacementId(String placementId) {
			this.placementId = placementId;
			return this;
		}

		public Builder setSize(float width, float height) {
			return this;
		}

		public Builder setSupportDeepLink(boolean support) {
			return this;
		}

		public Builder setTolerateTime(float seconds) {
			return this;
		}

		public Builder setSkipTime(int seconds) {
			skipTime = seconds;
			return this;
		}

		public Builder setSplashAdClickAreaType(int type) {
			return this;
		}

		public JadPlacementParams build() {
			return new JadPlacementParams(this);
		}
	}
}
