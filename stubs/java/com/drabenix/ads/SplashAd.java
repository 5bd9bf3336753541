// Stand-in for the AdHubs splash SDK (com.drabenix.ads): a splash that loads at once and shows one plain ad view in the container for totalTime ms, ticking each second; shown when it reaches the screen, clicked when tapped, closed when skipped or when the time is up. Without a started SDK, a placement or a container it fails to load.
package com.drabenix.ads;

import com.adstub.PlaceholderAd;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drabenix.ads.config.AppConfig;

public class SplashAd {
	/**
	 * The error codes of onAdFailedToLoad.
	 */
	private static final int ERROR_NOT_STARTED = 1;
	private static final int ERROR_NO_AD = 2;
	private final ViewGroup container;
	private final View skipView;
	private final String adUnitId;
	private final long totalTime;
	private AdListener listener;
	private PlaceholderAd.Countdown countdown;

	public SplashAd(Context context, ViewGroup container, View skipView, String adUnitId, AdListener listener, long totalTime) {
		this.container = container;
		this.skipView = skipView;
		this.adUnitId = adUnitId;
		this.listener = listener;
		this.totalTime = totalTime;
		PlaceholderAd.post(new Runnable() {
			@Override
			public void run() {
				load();
			}
		});
	}

	private void load() {
		if (listener == null) {
			return;
		}
		if (TextUtils.isEmpty(AppConfig.getInstance().getAppId())) {
			listener.onAdFailedToLoad(ERROR_NOT_STARTED);
			return;
		}
		if (TextUtils.isEmpty(adUnitId) || container == null) {
			listener.onAdFailedToLoad(ERROR_NO_AD);
			return;
		}
		listener.onAdLoaded();
		show();
	}

	private void show() {
		Context context = container.getContext();
		final FrameLayout splash = new FrameLayout(context);
		View ad = PlaceholderAd.create(context, "广告");
		splash.addView(ad);
		View skip = skipView;
		if (skip == null) {
			skip = PlaceholderAd.skip(context);
			splash.addView(skip);
		}
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAdClicked();
				}
			}
		});
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (countdown != null) {
					countdown.stop();
				}
				close();
			}
		});
		container.removeAllViews();
		container.addView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		PlaceholderAd.whenShown(splash, new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				listener.onAdShown();
				countdown = PlaceholderAd.countdown(splash, (int) Math.max(totalTime / 1000, 1), new PlaceholderAd.Ticks() {
					@Override
					public void tick(int secondsLeft) {
						if (listener != null) {
							listener.onAdTick(secondsLeft * 1000L);
						}
					}

					@Override
					public void end() {
						close();
					}
				});
			}
		});
	}

	private void close() {
		if (listener != null) {
			listener.onAdClosed();
		}
	}

	/**
	 * Stops the splash: no more callbacks reach the listener.
	 */
	public void cancel(Context context) {
		listener = null;
		if (countdown != null) {
			countdown.stop();
		}
	}
}
