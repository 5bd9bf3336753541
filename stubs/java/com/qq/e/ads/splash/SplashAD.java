// Stand-in for the GDT (Tencent ad network) SDK: a splash that loads one plain ad view and shows it in the given container with a 5 s countdown and a skip button.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.qq.e.comm.util.AdError;
import com.adstub.PlaceholderAd;

public class SplashAD {
	private final Activity activity;
	private final String posId;
	private final SplashADListener listener;
	private boolean loaded;
	private PlaceholderAd.Countdown countdown;

	public SplashAD(Activity activity, String posId, SplashADListener listener) {
		this.activity = activity;
		this.posId = posId;
		this.listener = listener;
	}

	public void fetchAdOnly() {
		PlaceholderAd.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(posId)) {
					listener.onNoAD(new AdError(5004, "没有广告"));
					return;
				}
				loaded = true;
				// a loaded splash stays valid for 30 minutes
				listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L);
			}
		});
	}

	public void showAd(ViewGroup container) {
		if (!loaded) {
			return;
		}
		FrameLayout splash = new FrameLayout(activity);
		View ad = PlaceholderAd.create(activity, "广告");
		View skip = PlaceholderAd.skip(activity);
		// the skip button sits in its own bar, which a host may hide to show its own
		LinearLayout skipBar = new LinearLayout(activity);
		skipBar.addView(skip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		splash.addView(ad);
		splash.addView(skipBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onADClicked();
			}
		});
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		container.removeAllViews();
		container.addView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		final View shown = splash;
		PlaceholderAd.whenShown(splash, new Runnable() {
			@Override
			public void run() {
				listener.onADPresent();
				listener.onADExposure();
				countdown = PlaceholderAd.countdown(shown, PlaceholderAd.SPLASH_SECONDS, new PlaceholderAd.Ticks() {
					@Override
					public void tick(int secondsLeft) {
						listener.onADTick(secondsLeft * 1000L);
					}

					@Override
					public void end() {
						listener.onADDismissed();
					}
				});
			}
		});
	}

	private void dismiss() {
		if (countdown != null) {
			countdown.stop();
		}
		listener.onADDismissed();
	}
}
