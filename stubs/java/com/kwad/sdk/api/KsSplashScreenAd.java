// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a splash: one plain ad view with a skip button and a 5 s countdown.
package com.kwad.sdk.api;

import com.adstub.PlaceholderAd;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class KsSplashScreenAd {
	private PlaceholderAd.Countdown countdown;

	KsSplashScreenAd() {
	}

	public View getView(Context context, final SplashScreenAdInteractionListener listener) {
		final FrameLayout splash = new FrameLayout(context);
		View ad = PlaceholderAd.create(context, "广告");
		View skip = PlaceholderAd.skip(context);
		splash.addView(ad);
		splash.addView(skip);
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAdClicked();
			}
		});
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (countdown != null) {
					countdown.stop();
				}
				listener.onSkippedAd();
			}
		});
		PlaceholderAd.whenShown(splash, new Runnable() {
			@Override
			public void run() {
				listener.onAdShowStart();
				// Only start, end, click and skip are reported in this stub; the SDK's splash can
				// also report show errors and download-tip dialogs.
				countdown = PlaceholderAd.countdown(splash, PlaceholderAd.SPLASH_SECONDS, new PlaceholderAd.Ticks() {
					@Override
					public void tick(int secondsLeft) {
					}

					@Override
					public void end() {
						listener.onAdShowEnd();
					}
				});
			}
		});
		return splash;
	}

	public interface SplashScreenAdInteractionListener {
		void onAdClicked();

		void onAdShowError(int code, String extra);

		void onAdShowEnd();

		void onAdShowStart();

		void onSkippedAd();

		void onDownloadTipsDialogShow();

		void onDownloadTipsDialogDismiss();

		void onDownloadTipsDialogCancel();
	}
}
