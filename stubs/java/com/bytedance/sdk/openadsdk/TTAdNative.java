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

	public void loadSplashAd(final AdSlot adSlot, final SplashAdListener listener, int timeout) {
		PlaceholderAd.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(adSlot.codeId)) {
					listener.onError(NO_AD, "没有广告");
					return;
				}
				listener.onSplashAdLoad(new TTSplashAd(context));
			}
		});
	}

	public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
		loadNativeExpressAd(adSlot, listener);
	}

	public void loadNativeExpressAd(final AdSlot adSlot, final NativeExpressAdListener listener) {
		PlaceholderAd.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(adSlot.codeId)) {
					listener.onError(NO_AD, "没有广告");
					return;
				}
				List<TTNativeExpressAd> ads = new ArrayList<>();
				for (int i = 0; i < Math.max(adSlot.adCount, 1); i++) {
					ads.add(new TTNativeExpressAd(context));
				}
				listener.onNativeExpressAdLoad(ads);
			}
		});
	}

	public void loadFeedAd(final AdSlot adSlot, final FeedAdListener listener) {
		PlaceholderAd.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(adSlot.codeId)) {
					listener.onError(NO_AD, "没有广告");
					return;
				}
				List<TTFeedAd> ads = new ArrayList<>();
				for (int i = 0; i < Math.max(adSlot.adCount, 1); i++) {
					ads.add(new TTFeedAd());
				}
				listener.onFeedAdLoad(ads);
			}
		});
	}

	public void loadStream(AdSlot adSlot, FeedAdListener listener) {
		loadFeedAd(adSlot, listener);
	}

	public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
		PlaceholderAd.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(adSlot.codeId)) {
					listener.onError(NO_AD, "没有广告");
					return;
				}
				TTRewardVideoAd ad = new TTRewardVideoAd();
				listener.onRewardVideoAdLoad(ad);
				listener.onRewardVideoCached();
				listener.onRewardVideoCached(ad);
			}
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
