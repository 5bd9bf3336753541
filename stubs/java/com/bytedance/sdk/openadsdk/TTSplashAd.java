// Stand-in for the Pangle (bytedance openadsdk) SDK: a splash: one plain ad view with a skip button and a 5 s countdown, unless the host keeps the time itself.
package com.bytedance.sdk.openadsdk;

import com.adstub.PlaceholderAd;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class TTSplashAd {
	/**
	 * The interaction type of the stand-in's ads: open a landing page.
	 */
	private static final int INTERACTION_TYPE = 3;
	private final FrameLayout splashView;
	private final View skip;
	private AdInteractionListener listener;
	private boolean sdkCountdown = true;
	private PlaceholderAd.Countdown countdown;

	TTSplashAd(Context context) {
		splashView = new FrameLayout(context);
		final View ad = PlaceholderAd.create(context, "广告");
		skip = PlaceholderAd.skip(context);
		splashView.addView(ad);
		splashView.addView(skip);
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAdClicked(ad, INTERACTION_TYPE);
				}
			}
		});
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (countdown != null) {
					countdown.stop();
				}
				if (listener != null) {
					listener.onAdSkip();
				}
			}
		});
		PlaceholderAd.whenShown(splashView, new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdShow(splashView, INTERACTION_TYPE);
				}
				if (!sdkCountdown) {
					return;
				}
				countdown = PlaceholderAd.countdown(splashView, PlaceholderAd.SPLASH_SECONDS, new PlaceholderAd.Ticks() {
					@Override
					public void tick(int secondsLeft) {
					}

					@Override
					public void end() {
						if (listener != null) {
							listener.onAdTimeOver();
						}
					}
				});
			}
		});
	}

	public View getSplashView() {
		return splashView;
	}

	/**
	 * The host keeps the time and offers its own skip, so the splash shows neither.
	 */
	public void setNotAllowSdkCountdown() {
		sdkCountdown = false;
		skip.setVisibility(View.GONE);
	}

	public void setSplashInteractionListener(AdInteractionListener listener) {
		this.listener = listener;
	}

	public interface AdInteractionListener {
		void onAdClicked(View view, int type);

		void onAdShow(View view, int type);

		void onAdSkip();

		void onAdTimeOver();
	}
}
