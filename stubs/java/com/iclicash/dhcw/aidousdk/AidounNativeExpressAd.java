// Stand-in for the aidou ad SDK's native express ad (com.iclicash.dhcw.aidousdk), which com.dorvanor's loaders create by class name: a load gives one plain ad model (the shared placeholder picture, served by the stand-in backend); its exposure comes when the bound container first reaches the screen, a click when a bound view is tapped. Without an ad position it fails to load. No network of its own.
package com.iclicash.dhcw.aidousdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.adstub.PlaceholderAd;
import com.dorvanor.base.nativeexpress.IAidouAd;
import com.dorvanor.base.nativeexpress.NativeExpressAdParam;

import java.util.Collections;
import java.util.List;

public class AidounNativeExpressAd implements IAidouAd {
	/**
	 * The error code of onAdFailed when no ad can be given.
	 */
	private static final int ERROR_NO_AD = 0;

	@Override
	public void loadNativeExpressAd(Context context, final NativeExpressAdParam param, final AidouADLoadListener listener) {
		PlaceholderAd.post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(param.getAdPosition())) {
					listener.onAdFailed(ERROR_NO_AD, "no ad position");
					return;
				}
				listener.onADLoaded(new Model());
			}
		});
	}

	private static class Model implements IAidouAdModel {
		@Override
		public String getTitle() {
			return "广告";
		}

		@Override
		public List<String> getImageUrls() {
			return Collections.singletonList(PlaceholderAd.IMAGE_URL);
		}

		@Override
		public void bindEvent(ViewGroup container, List<View> clickViews, final AidouADEventListener listener) {
			PlaceholderAd.whenShown(container, new Runnable() {
				@Override
				public void run() {
					listener.onADExposed();
				}
			});
			for (View view : clickViews) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onAdClick();
					}
				});
			}
		}
	}
}
