// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a draw (full-screen feed) ad: one plain ad view; show and play start when it reaches the screen, click when tapped.
package com.kwad.sdk.api;

import com.adstub.PlaceholderAd;

import android.content.Context;
import android.view.View;

public class KsDrawAd {
	private AdInteractionListener listener;

	KsDrawAd() {
	}

	public void setAdInteractionListener(AdInteractionListener listener) {
		this.listener = listener;
	}

	public View getDrawView(Context context) {
		View ad = PlaceholderAd.create(context, "视频广告");
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAdClicked();
				}
			}
		});
		PlaceholderAd.whenShown(ad, new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdShow();
					listener.onVideoPlayStart();
				}
			}
		});
		return ad;
	}

	public interface AdInteractionListener {
		void onAdClicked();

		void onAdShow();

		void onVideoPlayStart();

		void onVideoPlayPause();

		void onVideoPlayResume();

		void onVideoPlayEnd();

		void onVideoPlayError();
	}
}
