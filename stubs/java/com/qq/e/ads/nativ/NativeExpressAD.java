// Stand-in for the GDT (Tencent ad network) SDK: loads express ads, each one plain ad view.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;
import com.adstub.PlaceholderAd;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
	private final Context context;
	private final String posId;
	private final NativeExpressADListener listener;

	public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
		this.context = context;
		this.posId = posId;
		this.listener = listener;
	}

	/**
	 * Empty in this stub, unlike the real SDK, which applies these options to how video express
	 * ads play.
	 */
	public void setVideoOption(VideoOption option) {
	}

	public void loadAD(final int count) {
		PlaceholderAd.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(posId)) {
					listener.onNoAD(new AdError(5004, "没有广告"));
					return;
				}
				List<NativeExpressADView> views = new ArrayList<>();
				// Always delivers max(count, 1) ads (0 asked gives 1), whereas the real SDK may
				// return fewer than asked.
				for (int i = 0; i < Math.max(count, 1); i++) {
					views.add(new NativeExpressADView(context, listener));
				}
				listener.onADLoaded(views);
			}
		});
	}

	public interface NativeExpressADListener {
		void onADLoaded(List<NativeExpressADView> list);

		void onRenderFail(NativeExpressADView view);

		void onRenderSuccess(NativeExpressADView view);

		void onADExposure(NativeExpressADView view);

		void onADClicked(NativeExpressADView view);

		void onADClosed(NativeExpressADView view);

		void onADLeftApplication(NativeExpressADView view);

		void onADOpenOverlay(NativeExpressADView view);

		void onADCloseOverlay(NativeExpressADView view);

		void onNoAD(AdError adError);
	}
}
