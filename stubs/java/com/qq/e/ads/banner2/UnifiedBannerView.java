// Stand-in for the GDT (Tencent ad network) SDK: a banner view that holds one plain ad view once loaded; exposure when shown, click when tapped.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;
import com.adstub.PlaceholderAd;

public class UnifiedBannerView extends FrameLayout {
	private final String posId;
	private UnifiedBannerADListener listener;

	public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
		super(activity);
		this.posId = posId;
		this.listener = listener;
	}

	/**
	 * The stand-in never rotates its ad, so the refresh interval is not used.
	 */
	public void setRefresh(int seconds) {
	}

	public void loadAD() {
		PlaceholderAd.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (TextUtils.isEmpty(posId)) {
					listener.onNoAD(new AdError(5004, "没有广告"));
					return;
				}
				View ad = PlaceholderAd.create(getContext(), "广告");
				ad.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onADClicked();
						}
					}
				});
				removeAllViews();
				addView(ad);
				PlaceholderAd.whenShown(ad, new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onADExposure();
						}
					}
				});
				listener.onADReceive();
			}
		});
	}

	public void destroy() {
		listener = null;
		removeAllViews();
	}
}
