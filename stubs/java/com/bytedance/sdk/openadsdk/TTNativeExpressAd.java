// Stand-in for the Pangle (bytedance openadsdk) SDK: an express (banner or feed) ad: one plain ad view once rendered; show when it reaches the screen, click when tapped.
package com.bytedance.sdk.openadsdk;

import com.adstub.PlaceholderAd;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class TTNativeExpressAd {
	private static final int INTERACTION_TYPE = 3;
	private final FrameLayout expressView;
	private ExpressAdInteractionListener listener;

	TTNativeExpressAd(Context context) {
		expressView = new FrameLayout(context);
	}

	public View getExpressAdView() {
		return expressView;
	}

	public int getInteractionType() {
		return INTERACTION_TYPE;
	}

	/**
	 * Both the dislike callback and the download listener are dropped in this stub, unlike the
	 * Pangle SDK, which keeps them and calls them as the ad is used.
	 */
	public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
	}

	public void setDownloadListener(TTAppDownloadListener listener) {
	}

	public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
		this.listener = listener;
	}

	public void render() {
		final View ad = PlaceholderAd.create(expressView.getContext(), "广告");
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAdClicked(expressView, INTERACTION_TYPE);
				}
			}
		});
		expressView.removeAllViews();
		expressView.addView(ad);
		PlaceholderAd.whenShown(ad, new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdShow(expressView, INTERACTION_TYPE);
				}
			}
		});
		if (listener != null) {
			listener.onRenderSuccess(expressView, expressView.getWidth(), expressView.getHeight());
		}
	}

	public void destroy() {
		listener = null;
		expressView.removeAllViews();
	}

	public interface ExpressAdInteractionListener {
		void onAdClicked(View view, int type);

		void onAdShow(View view, int type);

		void onRenderFail(View view, String msg, int code);

		void onRenderSuccess(View view, float width, float height);
	}
}
