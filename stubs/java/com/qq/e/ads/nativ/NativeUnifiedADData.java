// Stand-in for the GDT (Tencent ad network) SDK: one self-rendered ad: exposure when its container is shown, click when a click view is tapped.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.adstub.PlaceholderAd;

import java.util.List;

public class NativeUnifiedADData {
	private NativeADEventListener eventListener;
	private boolean destroyed;

	NativeUnifiedADData() {
	}

	public String getTitle() {
		return "广告";
	}

	public String getDesc() {
		return "一条广告";
	}

	/**
	 * logoParams is ignored here; the real SDK uses it to place its ad logo in the container.
	 */
	public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews) {
		PlaceholderAd.whenShown(container, new Runnable() {
			@Override
			public void run() {
				if (eventListener != null && !destroyed) {
					eventListener.onADExposed();
				}
			}
		});
		if (clickViews != null) {
			for (View view : clickViews) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (eventListener != null && !destroyed) {
							eventListener.onADClicked();
						}
					}
				});
			}
		}
	}

	public void setNativeAdEventListener(NativeADEventListener listener) {
		eventListener = listener;
	}

	public void bindMediaView(MediaView mediaView, VideoOption option, final NativeADMediaListener listener) {
		View video = PlaceholderAd.create(mediaView.getContext(), "视频广告");
		video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!destroyed) {
					listener.onVideoClicked();
				}
			}
		});
		mediaView.removeAllViews();
		mediaView.addView(video);
		PlaceholderAd.whenShown(video, new Runnable() {
			@Override
			public void run() {
				if (!destroyed) {
					listener.onVideoStart();
				}
			}
		});
	}

	/**
	 * Empty in this stub; the real SDK resumes the ad's video here.
	 */
	public void resume() {
	}

	public void destroy() {
		destroyed = true;
	}
}
