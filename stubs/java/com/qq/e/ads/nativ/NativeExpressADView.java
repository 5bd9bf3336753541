// Stand-in for the GDT (Tencent ad network) SDK: one express ad: a plain ad view once rendered; exposure when shown, click when tapped.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.adstub.PlaceholderAd;

import java.util.HashMap;
import java.util.Map;

public class NativeExpressADView extends FrameLayout {
	/**
	 * Extra fields of the ad; the stand-in's ads have no click url.
	 */
	public final Map<String, String> ext = new HashMap<>();
	private NativeExpressAD.NativeExpressADListener listener;
	private final BoundData boundData = new BoundData();

	NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
		super(context);
		this.listener = listener;
	}

	public BoundData getBoundData() {
		return boundData;
	}

	public void setMediaListener(NativeExpressMediaListener mediaListener) {
	}

	public void render() {
		View ad = PlaceholderAd.create(getContext(), "广告");
		ad.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onADClicked(NativeExpressADView.this);
				}
			}
		});
		removeAllViews();
		addView(ad);
		PlaceholderAd.whenShown(ad, new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onADExposure(NativeExpressADView.this);
				}
			}
		});
		if (listener != null) {
			listener.onRenderSuccess(this);
		}
	}

	public void destroy() {
		listener = null;
		removeAllViews();
	}

	/**
	 * What the ad shows: 1 a picture (all the stand-in's ads), 2 a video.
	 */
	public static class BoundData {
		public int getAdPatternType() {
			return 1;
		}
	}
}
