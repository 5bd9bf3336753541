// Stand-in for the Pangle (bytedance openadsdk) SDK: a self-rendered ad bound to the host's views: show when its container reaches the screen, click when a click view is tapped.
package com.bytedance.sdk.openadsdk;

import com.adstub.PlaceholderAd;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TTNativeAd {
	TTNativeAd() {
	}

	public String getSource() {
		return "广告";
	}

	public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, final AdInteractionListener listener) {
		if (creativeViews != null) {
			for (View view : creativeViews) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onAdCreativeClick(v, TTNativeAd.this);
					}
				});
			}
		}
		if (clickViews != null) {
			for (View view : clickViews) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onAdClicked(v, TTNativeAd.this);
					}
				});
			}
		}
		if (container != null) {
			PlaceholderAd.whenShown(container, new Runnable() {
				@Override
				public void run() {
					listener.onAdShow(TTNativeAd.this);
				}
			});
		}
	}

	public interface AdInteractionListener {
		void onAdClicked(View view, TTNativeAd ad);

		void onAdCreativeClick(View view, TTNativeAd ad);

		void onAdShow(TTNativeAd ad);
	}
}
