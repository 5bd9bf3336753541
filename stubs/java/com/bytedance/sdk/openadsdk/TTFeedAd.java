// Stand-in for the Pangle (bytedance openadsdk) SDK: a feed ad: a picture ad with a title, description, icon and one image (no video).
package com.bytedance.sdk.openadsdk;

import com.adstub.PlaceholderAd;

import android.view.View;

import java.util.Collections;
import java.util.List;

public class TTFeedAd extends TTNativeAd {
	TTFeedAd() {
	}

	public String getTitle() {
		return "广告";
	}

	public String getDescription() {
		return "一条广告";
	}

	public TTImage getIcon() {
		return new TTImage(PlaceholderAd.IMAGE_URL);
	}

	public List<TTImage> getImageList() {
		return Collections.singletonList(new TTImage(PlaceholderAd.IMAGE_URL));
	}

	public int getInteractionType() {
		return 3;
	}

	/**
	 * A picture ad has no video view and no length.
	 */
	public View getAdView() {
		return null;
	}

	public double getVideoDuration() {
		return 0;
	}

	public void setVideoAdListener(VideoAdListener listener) {
	}

	public interface VideoAdListener {
		void onVideoLoad(TTFeedAd ad);

		void onVideoError(int code, int extraCode);

		void onVideoAdStartPlay(TTFeedAd ad);

		void onVideoAdPaused(TTFeedAd ad);

		void onVideoAdContinuePlay(TTFeedAd ad);

		void onProgressUpdate(long current, long duration);

		void onVideoAdComplete(TTFeedAd ad);
	}
}
