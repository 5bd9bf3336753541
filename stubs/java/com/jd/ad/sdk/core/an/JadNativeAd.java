// Stand-in for the JD ad SDK (JadYun public API, com.jd.ad.sdk): a loaded native ad bound to the host's views: visible when its container reaches the screen, click and close when those views are tapped. A splash counts its skip time down and closes at the end.
package com.jd.ad.sdk.core.an;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.adstub.PlaceholderAd;
import com.jd.ad.sdk.model.JadNativeSlot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JadNativeAd {
	private final JadNativeSlot slot;
	private final List<JadMaterialData> dataList = Collections.singletonList(new JadMaterialData());

	public JadNativeAd(JadNativeSlot slot) {
		this.slot = slot;
	}

	public List<JadMaterialData> getDataList() {
		return dataList;
	}

	public void registerNativeView(Activity activity, final ViewGroup container, List<View> clickViews, List<View> closeViews, final JadNativeAdInteractionListener listener) {
		if (clickViews != null) {
			for (View view : clickViews) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.nativeAdDidClick(JadNativeAd.this, v);
					}
				});
			}
		}
		final List<View> closes = closeViews == null ? new ArrayList<View>() : closeViews;
		final PlaceholderAd.Countdown[] countdown = new PlaceholderAd.Countdown[1];
		for (View view : closes) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (countdown[0] != null) {
						countdown[0].stop();
					}
					listener.nativeAdDidClose(JadNativeAd.this, v);
				}
			});
		}
		if (container == null) {
			return;
		}
		PlaceholderAd.whenShown(container, new Runnable() {
			@Override
			public void run() {
				listener.nativeAdBecomeVisible(JadNativeAd.this);
				if (!(listener instanceof JadSplashNativeAdInteractionListener)) {
					return;
				}
				final JadSplashNativeAdInteractionListener splashListener = (JadSplashNativeAdInteractionListener) listener;
				countdown[0] = PlaceholderAd.countdown(container, slot.getSkipTime(), new PlaceholderAd.Ticks() {
					@Override
					public void tick(int secondsLeft) {
						splashListener.nativeAdForSplashCountdown(JadNativeAd.this, secondsLeft);
						for (View view : closes) {
							if (view instanceof JadSkipInterface) {
								((JadSkipInterface) view).onTimeChange(JadNativeAd.this, secondsLeft);
							}
						}
					}

					@Override
					public void end() {
						listener.nativeAdDidClose(JadNativeAd.this, null);
					}
				});
			}
		});
	}
}
