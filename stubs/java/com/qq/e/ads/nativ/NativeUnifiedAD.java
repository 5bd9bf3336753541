// Stand-in for the GDT (Tencent ad network) SDK: loads self-rendered ads with a title, a description and a plain "video".
package com.qq.e.ads.nativ;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.comm.util.AdError;
import com.adstub.PlaceholderAd;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
	private final String posId;
	private final NativeADUnifiedListener listener;

	public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
		this.posId = posId;
		this.listener = listener;
	}

	/**
	 * These four setters do nothing in this stub; in the real SDK they set video length,
	 * rendering, play policy and browser.
	 */
	public void setMaxVideoDuration(int seconds) {
	}

	public void setVideoADContainerRender(int render) {
	}

	public void setVideoPlayPolicy(int policy) {
	}

	public void setBrowserType(BrowserType browserType) {
	}

	public void loadData(final int count) {
		PlaceholderAd.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(posId)) {
					listener.onNoAD(new AdError(5004, "没有广告"));
					return;
				}
				List<NativeUnifiedADData> list = new ArrayList<>();
				for (int i = 0; i < Math.max(count, 1); i++) {
					list.add(new NativeUnifiedADData());
				}
				listener.onADLoaded(list);
			}
		});
	}
}
