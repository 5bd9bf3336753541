// Stand-in for the GDT (Tencent ad network) SDK: video play options; the stand-in's ads are pictures, so the options change nothing.
package com.qq.e.ads.cfg;

public class VideoOption {
	private VideoOption() {
	}

	public static class Builder {
		public Builder setAutoPlayPolicy(int autoPlayPolicy) {
			return this;
		}

		public Builder setAutoPlayMuted(boolean autoPlayMuted) {
			return this;
		}

		public Builder setDetailPageMuted(boolean detailPageMuted) {
			return this;
		}

		public Builder setNeedCoverImage(boolean needCoverImage) {
			return this;
		}

		public Builder setNeedProgressBar(boolean needProgressBar) {
			return this;
		}

		public Builder setEnableDetailPage(boolean enableDetailPage) {
			return this;
		}

		public Builder setEnableUserControl(boolean enableUserControl) {
			return this;
		}

		public VideoOption build() {
			return new VideoOption();
		}
	}
}
