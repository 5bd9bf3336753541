// Stand-in for the TopOn (AnyThink) SDK: a splash: one plain ad view with a skip button and a 5 s countdown, shown in the given container;
// a placement that the dashboard gives to a custom network (ATCustomNetwork) loads and shows that network's adapter instead.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.ATCustomNetwork;
import com.anythink.core.api.AdError;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;
import com.adstub.PlaceholderAd;

import java.util.Map;

/**
 * Loads without any network request and has no load timeout: onAdLoadTimeout is never called and
 * onAdLoaded always gets false, unlike the TopOn SDK, whose load reaches its servers and can time
 * out.
 */
public class ATSplashAd {
	private final String placementId;
	private ATSplashAdListener listener;
	private final ATAdInfo adInfo = new ATAdInfo();
	private boolean ready;
	private PlaceholderAd.Countdown countdown;
	private final Context context;
	private Map<String, Object> localExtra;
	private CustomSplashAdapter custom;

	public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
		this.context = context;
		this.placementId = placementId;
		this.listener = listener;
	}

	public void setLocalExtra(Map<String, Object> localExtra) {
		this.localExtra = localExtra;
	}

	public void loadAd() {
		ATCustomNetwork network = ATCustomNetwork.of(placementId);
		if (network != null) {
			loadCustom(network);
			return;
		}
		PlaceholderAd.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (TextUtils.isEmpty(placementId)) {
					listener.onNoAdError(new AdError("4001", "没有广告"));
					return;
				}
				ready = true;
				listener.onAdLoaded(false);
			}
		});
	}

	/**
	 * Returns the same zero-valued ad info whether or not an ad is loaded, where the SDK's status
	 * tells whether an ad is ready or still loading.
	 */
	public ATAdStatusInfo checkAdStatus() {
		return new ATAdStatusInfo(adInfo);
	}

	private void loadCustom(ATCustomNetwork network) {
		try {
			custom = network.newAdapter(CustomSplashAdapter.class);
		} catch (Exception e) {
			listener.onNoAdError(new AdError("4002", "custom network " + network.adapterClass + ": " + e));
			return;
		}
		custom.load(context, network.serverExtra, localExtra, new ATCustomLoadListener() {
			@Override
			public void onAdDataLoaded() {
			}

			@Override
			public void onAdCacheLoaded() {
				ready = true;
				if (listener != null) {
					listener.onAdLoaded(false);
				}
			}

			@Override
			public void onAdLoadError(String errorCode, String errorMsg) {
				if (listener != null) {
					listener.onNoAdError(new AdError(errorCode, errorMsg));
				}
			}
		}, new CustomSplashEventListener() {
			@Override
			public void onSplashAdShow() {
				if (listener != null) {
					listener.onAdShow(adInfo);
				}
			}

			@Override
			public void onSplashAdClicked() {
				if (listener != null) {
					listener.onAdClick(adInfo);
				}
			}

			@Override
			public void onSplashAdDismiss() {
				dismiss();
			}
		});
	}

	public void show(Activity activity, ViewGroup container) {
		if (!ready || listener == null) {
			return;
		}
		ready = false;
		if (custom != null) {
			custom.show(activity, container);
			return;
		}
		final FrameLayout splash = new FrameLayout(activity);
		View ad = PlaceholderAd.create(activity, "广告");
		View skip = PlaceholderAd.skip(activity);
		splash.addView(ad);
		splash.addView(skip);
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAdClick(adInfo);
				}
			}
		});
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (countdown != null) {
					countdown.stop();
				}
				dismiss();
			}
		});
		container.removeAllViews();
		container.addView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		PlaceholderAd.whenShown(splash, new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdShow(adInfo);
				}
				countdown = PlaceholderAd.countdown(splash, PlaceholderAd.SPLASH_SECONDS, new PlaceholderAd.Ticks() {
					@Override
					public void tick(int secondsLeft) {
					}

					@Override
					public void end() {
						dismiss();
					}
				});
			}
		});
	}

	private void dismiss() {
		if (listener != null) {
			listener.onAdDismiss(adInfo, null);
		}
	}

	public void onDestory() {
		listener = null;
		if (custom != null) {
			custom.destory();
		}
		if (countdown != null) {
			countdown.stop();
		}
	}
}
