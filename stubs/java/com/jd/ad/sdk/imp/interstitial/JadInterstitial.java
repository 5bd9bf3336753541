// Stand-in for the JD ad SDK (JadYun public API, com.jd.ad.sdk): an interstitial: loads and renders one plain ad view, shown in a dialog over the activity.
package com.jd.ad.sdk.imp.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.adstub.PlaceholderAd;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.work.JadPlacementParams;

public class JadInterstitial {
	private final Context context;
	private final JadPlacementParams params;
	private JadListener listener;
	private View adView;
	private Dialog dialog;

	public JadInterstitial(Context context, JadPlacementParams params, JadListener listener) {
		this.context = context;
		this.params = params;
		this.listener = listener;
	}

	public void loadAd() {
		PlaceholderAd.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (TextUtils.isEmpty(params.getPlacementId())) {
					listener.onAdLoadFailed(20001, "没有广告");
					return;
				}
				listener.onAdLoadSuccess();
				adView = PlaceholderAd.create(context, "广告");
				adView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onAdClicked();
						}
					}
				});
				PlaceholderAd.whenShown(adView, new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onAdExposure();
						}
					}
				});
				listener.onAdRenderSuccess(adView);
			}
		});
	}

	public void showInterstitialAd(Activity activity) {
		if (adView == null || adView.getParent() != null) {
			return;
		}
		dialog = PlaceholderAd.showDialog(activity, adView, new Runnable() {
			@Override
			public void run() {
				dialog = null;
				if (listener != null) {
					listener.onAdDismissed();
				}
			}
		});
	}

	public void destroy() {
		if (dialog != null) {
			dialog.dismiss();
		}
		listener = null;
		adView = null;
	}
}
