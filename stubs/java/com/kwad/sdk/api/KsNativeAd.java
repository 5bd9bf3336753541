// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a self-rendered picture ad (material type 2, one image) bound to the host's views: show when its container reaches the screen, click when a click view is tapped.
package com.kwad.sdk.api;

import com.adstub.PlaceholderAd;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class KsNativeAd {
	KsNativeAd() {
	}

	/**
	 * 1 video, 2 one picture, 3 several pictures; the stand-in's ads are one picture.
	 */
	public int getMaterialType() {
		return 2;
	}

	public List<KsImage> getImageList() {
		return Collections.singletonList(new KsImage(PlaceholderAd.IMAGE_URL));
	}

	public String getProductName() {
		return "广告";
	}

	public String getAdDescription() {
		return "一条广告";
	}

	public String getActionDescription() {
		return "查看详情";
	}

	/**
	 * A picture ad has no video: no length and no video view.
	 */
	public int getVideoDuration() {
		return 0;
	}

	public View getVideoView(Context context, KsAdVideoPlayConfig config) {
		return null;
	}

	public void setVideoPlayListener(VideoPlayListener listener) {
	}

	public void registerViewForInteraction(ViewGroup container, List<View> clickViews, final AdInteractionListener listener) {
		if (clickViews != null) {
			for (View view : clickViews) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onAdClicked(v, KsNativeAd.this);
					}
				});
			}
		}
		if (container != null) {
			PlaceholderAd.whenShown(container, new Runnable() {
				@Override
				public void run() {
					listener.onAdShow(KsNativeAd.this);
				}
			});
		}
	}

	public interface AdInteractionListener {
		void onAdClicked(View view, KsNativeAd ad);

		void onAdShow(KsNativeAd ad);

		boolean handleDownloadDialog(DialogInterface.OnClickListener listener);
	}

	public interface VideoPlayListener {
		void onVideoPlayStart();

		void onVideoPlayError(int what, int extra);

		void onVideoPlayComplete();
	}
}
