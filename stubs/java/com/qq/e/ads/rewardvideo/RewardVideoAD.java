// Stand-in for the GDT (Tencent ad network) SDK: a reward "video" that shows one plain ad view in a dialog; after 5 s it counts as watched and rewards.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.qq.e.comm.util.AdError;
import com.adstub.PlaceholderAd;

import java.util.HashMap;

public class RewardVideoAD {
	private final Context context;
	private final String posId;
	private final RewardVideoADListener listener;
	private long expireTimestamp;
	private boolean shown;

	/**
	 * volumeOn is ignored, as this stub plays no sound; in the real SDK it sets whether the video
	 * plays with sound.
	 */
	public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
		this.context = context;
		this.posId = posId;
		this.listener = listener;
	}

	public void loadAD() {
		PlaceholderAd.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(posId)) {
					listener.onError(new AdError(5004, "没有广告"));
					return;
				}
				shown = false;
				expireTimestamp = SystemClock.elapsedRealtime() + 30 * 60 * 1000L;
				listener.onADLoad();
				listener.onVideoCached();
			}
		});
	}

	public boolean hasShown() {
		return shown;
	}

	public long getExpireTimestamp() {
		return expireTimestamp;
	}

	public void showAD() {
		if (!(context instanceof Activity) || expireTimestamp == 0 || shown) {
			listener.onError(new AdError(4014, "广告未加载或已展示"));
			return;
		}
		shown = true;
		final View ad = PlaceholderAd.create(context, "激励视频广告");
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onADClick();
			}
		});
		PlaceholderAd.whenShown(ad, new Runnable() {
			@Override
			public void run() {
				listener.onADShow();
				listener.onADExpose();
				PlaceholderAd.countdown(ad, PlaceholderAd.SPLASH_SECONDS, new PlaceholderAd.Ticks() {
					@Override
					public void tick(int secondsLeft) {
					}

					@Override
					public void end() {
						// Completion and reward fire after a fixed countdown rather than when a
						// real video ends.
						listener.onVideoComplete();
						listener.onReward(new HashMap<String, Object>());
					}
				});
			}
		});
		PlaceholderAd.showDialog((Activity) context, ad, new Runnable() {
			@Override
			public void run() {
				listener.onADClose();
			}
		});
	}
}
