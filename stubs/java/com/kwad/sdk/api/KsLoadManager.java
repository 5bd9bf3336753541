// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): loads splash, interstitial, native, reward video and draw ads on the main thread, and makes content pages. A load before the SDK is started, or for placement 0, gets an error.
package com.kwad.sdk.api;

import com.adstub.PlaceholderAd;

import java.util.ArrayList;
import java.util.List;

public class KsLoadManager {
	KsLoadManager() {
	}

	/**
	 * 0 when the scene can get an ad, else the error code.
	 */
	private static int errorCode(KsScene scene) {
		if (!KsAdSDK.isStarted()) {
			return 40001;
		}
		return scene.posId <= 0 ? 40003 : 0;
	}

	private static String errorMsg(int code) {
		return code == 40001 ? "SDK未初始化" : "没有广告";
	}

	public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
		PlaceholderAd.post(new Runnable() {
			@Override
			public void run() {
				int code = errorCode(scene);
				if (code != 0) {
					listener.onError(code, errorMsg(code));
					return;
				}
				listener.onRequestResult(1);
				listener.onSplashScreenAdLoad(new KsSplashScreenAd());
			}
		});
	}

	public void loadInterstitialAd(final KsScene scene, final InterstitialAdListener listener) {
		PlaceholderAd.post(new Runnable() {
			@Override
			public void run() {
				int code = errorCode(scene);
				if (code != 0) {
					listener.onError(code, errorMsg(code));
					return;
				}
				listener.onRequestResult(1);
				List<KsInterstitialAd> ads = new ArrayList<>();
				ads.add(new KsInterstitialAd());
				listener.onInterstitialAdLoad(ads);
			}
		});
	}

	public void loadNativeAd(final KsScene scene, final NativeAdListener listener) {
		PlaceholderAd.post(new Runnable() {
			@Override
			public void run() {
				int code = errorCode(scene);
				if (code != 0) {
					listener.onError(code, errorMsg(code));
					return;
				}
				List<KsNativeAd> ads = new ArrayList<>();
				for (int i = 0; i < Math.max(scene.adNum, 1); i++) {
					ads.add(new KsNativeAd());
				}
				listener.onNativeAdLoad(ads);
			}
		});
	}

	public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
		PlaceholderAd.post(new Runnable() {
			@Override
			public void run() {
				int code = errorCode(scene);
				if (code != 0) {
					listener.onError(code, errorMsg(code));
					return;
				}
				listener.onRequestResult(1);
				List<KsRewardVideoAd> ads = new ArrayList<>();
				ads.add(new KsRewardVideoAd());
				listener.onRewardVideoAdLoad(ads);
			}
		});
	}

	public void loadDrawAd(final KsScene scene, final DrawAdListener listener) {
		PlaceholderAd.post(new Runnable() {
			@Override
			public void run() {
				int code = errorCode(scene);
				if (code != 0) {
					listener.onError(code, errorMsg(code));
					return;
				}
				List<KsDrawAd> ads = new ArrayList<>();
				for (int i = 0; i < Math.max(scene.adNum, 1); i++) {
					ads.add(new KsDrawAd());
				}
				listener.onDrawAdLoad(ads);
			}
		});
	}

	public KsContentPage loadContentPage(KsScene scene) {
		return new KsContentPage();
	}

	public KsFeedPage loadFeedPage(KsScene scene) {
		return new KsFeedPage();
	}

	public interface SplashScreenAdListener {
		void onError(int code, String msg);

		void onRequestResult(int adNumber);

		void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd);
	}

	public interface InterstitialAdListener {
		void onError(int code, String msg);

		void onRequestResult(int adNumber);

		void onInterstitialAdLoad(List<KsInterstitialAd> adList);
	}

	public interface NativeAdListener {
		void onError(int code, String msg);

		void onNativeAdLoad(List<KsNativeAd> adList);
	}

	public interface RewardVideoAdListener {
		void onError(int code, String msg);

		void onRequestResult(int adNumber);

		void onRewardVideoAdLoad(List<KsRewardVideoAd> adList);
	}

	public interface DrawAdListener {
		void onError(int code, String msg);

		void onDrawAdLoad(List<KsDrawAd> adList);
	}
}
