// Stand-in for the Pangle (bytedance openadsdk) SDK: what an ad request asks for: the code id and how many ads.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
	final String codeId;
	final int adCount;

	private AdSlot(Builder builder) {
		codeId = builder.codeId;
		adCount = builder.adCount;
	}

	public static class Builder {
		private String codeId;
		private int adCount = 1;

		public Builder setCodeId(String codeId) {
			this.codeId = codeId;
			return this;
		}

		public Builder setSupportDeepLink(boolean support) {
			return this;
		}

		public Builder setImageAcceptedSize(int width, int height) {
			return this;
		}

		public Builder setExpressViewAcceptedSize(float width, float height) {
			return this;
		}

		public Builder setAdCount(int adCount) {
			this.adCount = adCount;
			return this;
		}

		public Builder setOrientation(int orientation) {
			return this;
		}

		public AdSlot build() {
			return new AdSlot(this);
		}
	}
}
