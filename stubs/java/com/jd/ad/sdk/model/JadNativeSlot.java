// Stand-in for the JD ad SDK (JadYun public API, com.jd.ad.sdk): what a native request asks for: the placement and, for a splash, its skip time.
package com.jd.ad.sdk.model;

public class JadNativeSlot {
	private final String placementId;
	private final int skipTime;

	private JadNativeSlot(Builder builder) {
		placementId = builder.placementId;
		skipTime = builder.skipTime;
	}

	public String getPlacementId() {
		return placementId;
	}

	public int getSkipTime() {
		return skipTime;
	}

	public static class Builder {
		private String placementId;
		private int skipTime = 5;

		public Builder setPlacementId(String placementId) {
			this.placementId = placementId;
			return this;
		}

		public Builder setImageSize(float width, float height) {
			return this;
		}

		public Builder setSupportDeepLink(boolean support) {
			return this;
		}

		public Builder setSkipTime(int seconds) {
			skipTime = seconds;
			return this;
		}

		public JadNativeSlot build() {
			return new JadNativeSlot(this);
		}
	}
}
