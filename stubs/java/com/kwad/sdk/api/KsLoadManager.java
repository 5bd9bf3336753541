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

	/**
	 * On the main thread: the error to onError, else loaded runs.
	 */
	private static void load(final KsScene scene, final Failed failed, final Runnable loaded) {
		// The load finishes on the main thread without any network request, unlike the SDK, which
		// asks its server for ads; the request result passed is always 1.
		PlaceholderAd.post(() -> {
			int code = errorCode(scene);
			if (code != 0) {
				failed.onError(code, errorMsg(code));
				return;
			}
			loaded.run();
		});
	}

	private interface Failed {
		void onError(int code, String msg);
	}

	private interface Maker<T> {
		T make();
	}

	private static <T> List<T> ads(int count, Maker<T> ad) {
		List<T> ads = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			ads.add(ad.make());
		}
		return ads;
	}

	public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
		load(scene, listener::onError, () -> {
			listener.onRequestResult(1);
			listener.onSplashScreenAdLoad(new KsSplashScreenAd());
		});
	}

	public void loadInterstitialAd(final KsScene scene, final InterstitialAdListener listener) {
		load(scene, listener::onError, () -> {
			listener.onRequestResult(1);
			listener.onInterstitialAdLoad(ads(1, KsInterstitialAd::new));
		});
	}

	public void loadNativeAd(final KsScene scene, final NativeAdListener listener) {
		load(scene, listener::onError, () -> listener.onNativeAdLoad(ads(Math.max(scene.adNum, 1), KsNativeAd::new)));
	}

	public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
		load(scene, listener::onError, () -> {
			listener.onRequestResult(1);
			listener.onRewardVideoAdLoad(ads(1, KsRewardVideoAd::new));
		});
	}

	public void loadDrawAd(final KsScene scene, final DrawAdListener listener) {
		load(scene, listener::onError, () -> listener.onDrawAdLoad(ads(Math.max(scene.adNum, 1), KsDrawAd::new)));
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
