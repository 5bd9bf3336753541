// Stand-in for the Pangle (bytedance openadsdk) SDK: loads splash, express, feed and reward video ads on the main thread; an empty code id gets no ad.
package com.bytedance.sdk.openadsdk;

import com.adstub.PlaceholderAd;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
	private static final int NO_AD = 20001;
	private final Context context;

	TTAdNative(Context context) {
		this.context = context;
	}

	/**
	 * On the main thread: no ad for an empty code id, else loaded runs.
	 */
	private static void load(final AdSlot adSlot, final Failed failed, final Runnable loaded) {
		// Nothing is fetched in this stub and only an empty code id fails, unlike the Pangle SDK,
		// which requests ads over the network and can also fail for other reasons, such as no ad
		// being available.
		PlaceholderAd.post(() -> {
			if (TextUtils.isEmpty(adSlot.codeId)) {
				failed.onError(NO_AD, "没有广告");
				return;
			}
			loaded.run();
		});
	}

	private interface Failed {
		void onError(int code, String message);
	}

	/**
	 * The slot's number of ads (at least one).
	 */
	private interface Maker<T> {
		T make();
	}

	private static <T> List<T> ads(AdSlot adSlot, Maker<T> ad) {
		List<T> ads = new ArrayList<>();
		for (int i = 0; i < Math.max(adSlot.adCount, 1); i++) {
			ads.add(ad.make());
		}
		return ads;
	}

	/**
	 * The timeout argument is ignored and onTimeout is never called in this stub, unlike the
	 * Pangle SDK, which calls onTimeout when no splash ad arrives in time.
	 */
	public void loadSplashAd(final AdSlot adSlot, final SplashAdListener listener, int timeout) {
		load(adSlot, listener::onError, () -> listener.onSplashAdLoad(new TTSplashAd(context)));
	}

	public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
		loadNativeExpressAd(adSlot, listener);
	}

	public void loadNativeExpressAd(final AdSlot adSlot, final NativeExpressAdListener listener) {
		load(adSlot, listener::onError, () -> listener.onNativeExpressAdLoad(ads(adSlot, () -> new TTNativeExpressAd(context))));
	}

	public void loadFeedAd(final AdSlot adSlot, final FeedAdListener listener) {
		load(adSlot, listener::onError, () -> listener.onFeedAdLoad(ads(adSlot, TTFeedAd::new)));
	}

	public void loadStream(AdSlot adSlot, FeedAdListener listener) {
		loadFeedAd(adSlot, listener);
	}

	public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
		load(adSlot, listener::onError, () -> {
			TTRewardVideoAd ad = new TTRewardVideoAd();
			listener.onRewardVideoAdLoad(ad);
			listener.onRewardVideoCached();
			listener.onRewardVideoCached(ad);
		});
	}

	public interface SplashAdListener {
		void onError(int code, String message);

		void onTimeout();

		void onSplashAdLoad(TTSplashAd ad);
	}

	public interface NativeExpressAdListener {
		void onError(int code, String message);

		void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
	}

	public interface FeedAdListener {
		void onError(int code, String message);

		void onFeedAdLoad(List<TTFeedAd> ads);
	}

	public interface RewardVideoAdListener {
		void onError(int code, String message);

		void onRewardVideoAdLoad(TTRewardVideoAd ad);

		void onRewardVideoCached();

		void onRewardVideoCached(TTRewardVideoAd ad);
	}
}
