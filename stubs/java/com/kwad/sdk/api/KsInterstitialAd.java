// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): an interstitial: one plain ad view in a dialog over the activity.
package com.kwad.sdk.api;

import com.adstub.PlaceholderAd;

import android.app.Activity;
import android.view.View;

public class KsInterstitialAd {
	private AdInteractionListener listener;

	KsInterstitialAd() {
	}

	public void setAdInteractionListener(AdInteractionListener listener) {
		this.listener = listener;
	}

	/**
	 * The config is ignored and no video or skip callback is ever called, since this stub shows a
	 * still view; SDK interstitials can be videos.
	 */
	public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
		View ad = PlaceholderAd.create(activity, "广告");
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
				}
			}
		});
		PlaceholderAd.showDialog(activity, ad, new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdClosed();
					listener.onPageDismiss();
				}
			}
		});
	}

	public interface AdInteractionListener {
		void onAdClicked();

		void onAdShow();

		void onAdClosed();

		void onPageDismiss();

		void onVideoPlayError(int code, int extra);

		void onVideoPlayEnd();

		void onVideoPlayStart();

		void onSkippedAd();
	}
}
