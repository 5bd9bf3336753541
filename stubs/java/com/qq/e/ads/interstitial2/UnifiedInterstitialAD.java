// Stand-in for the GDT (Tencent ad network) SDK: an interstitial that shows one plain ad view in a dialog over the activity.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.qq.e.comm.util.AdError;
import com.adstub.PlaceholderAd;

public class UnifiedInterstitialAD {
	private final Activity activity;
	private final String posId;
	private final UnifiedInterstitialADListener listener;
	private boolean loaded;
	private Dialog dialog;

	public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
		this.activity = activity;
		this.posId = posId;
		this.listener = listener;
	}

	public void loadAD() {
		PlaceholderAd.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(posId)) {
					listener.onNoAD(new AdError(5004, "没有广告"));
					return;
				}
				loaded = true;
				listener.onADReceive();
				listener.onRenderSuccess();
			}
		});
	}

	public void show() {
		if (!loaded || activity.isFinishing()) {
			return;
		}
		loaded = false;
		View ad = PlaceholderAd.create(activity, "广告");
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onADClicked();
			}
		});
		PlaceholderAd.whenShown(ad, new Runnable() {
			@Override
			public void run() {
				listener.onADOpened();
				listener.onADExposure();
			}
		});
		dialog = PlaceholderAd.showDialog(activity, ad, new Runnable() {
			@Override
			public void run() {
				dialog = null;
				listener.onADClosed();
			}
		});
	}

	public void destroy() {
		loaded = false;
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
