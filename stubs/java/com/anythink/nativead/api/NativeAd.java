// Stand-in for the TopOn (AnyThink) SDK: a loaded native ad: the host renders it into an ATNativeAdView; show when that view reaches the screen, click when a click view (or, without any, the whole view) is tapped.
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.adstub.PlaceholderAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.Collections;
import java.util.List;

public class NativeAd {
	private final CustomNativeAd ad;
	private final ATAdInfo adInfo = new ATAdInfo();
	private ATNativeEventListener eventListener;

	private ATNativeAdView preparedView;

	/**
	 * An express ad's media view is the ad itself: it reports its own impression and clicks.
	 */
	NativeAd(Context context, boolean express) {
		if (!express) {
			ad = new CustomNativeAd(context);
			return;
		}
		View view = PlaceholderAd.create(context, "广告");
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (eventListener != null) {
					eventListener.onAdClicked(preparedView, adInfo);
				}
			}
		});
		PlaceholderAd.whenShown(view, new Runnable() {
			@Override
			public void run() {
				if (eventListener != null) {
					eventListener.onAdImpressed(preparedView, adInfo);
				}
			}
		});
		ad = new CustomNativeAd(context, view);
	}

	public void setNativeEventListener(ATNativeEventListener listener) {
		eventListener = listener;
	}

	public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
	}

	public void setVideoMute(boolean mute) {
	}

	public boolean isNativeExpress() {
		return ad.isNativeExpress();
	}

	public void renderAdView(ATNativeAdView adView, ATNativeAdRenderer<CustomNativeAd> renderer) {
		View view = renderer.createView(adView.getContext(), adInfo.getNetworkFirmId());
		adView.removeAllViews();
		adView.addView(view);
		renderer.renderAdView(view, ad);
	}

	public void prepare(ATNativeAdView adView) {
		prepare(adView, Collections.<View>singletonList(adView), null);
	}

	public void prepare(final ATNativeAdView adView, List<View> clickViews, FrameLayout.LayoutParams choiceParams) {
		preparedView = adView;
		List<View> views = clickViews == null || clickViews.isEmpty() ? Collections.<View>singletonList(adView) : clickViews;
		for (View view : views) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (eventListener != null) {
						eventListener.onAdClicked(adView, adInfo);
					}
				}
			});
		}
		PlaceholderAd.whenShown(adView, new Runnable() {
			@Override
			public void run() {
				if (eventListener != null) {
					eventListener.onAdImpressed(adView, adInfo);
				}
			}
		});
	}

	public void onResume() {
	}

	public void destory() {
		eventListener = null;
	}
}
