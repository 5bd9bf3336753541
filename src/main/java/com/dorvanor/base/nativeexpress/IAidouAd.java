/*
 * Contract between this SDK and the Aidou ad SDK for feed ads. A load call takes a Context, a
 * NativeExpressAdParam and a listener. On success it hands back one IAidouAdModel, whose title and
 * image urls are shown. After that, bindEvent sends exposure, click and download events back
 * through AidouADEventListener.
 */
package com.dorvanor.base.nativeexpress;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 爱豆信息流广告接口。实现类在爱豆 SDK 里（com.iclicash.dhcw.aidousdk.AidounNativeExpressAd），
 * 加载器按类名反射创建；没有该 SDK 时反射失败，加载器走自己的失败回调。
 */
public interface IAidouAd {

	void loadNativeExpressAd(Context context, NativeExpressAdParam param, AidouADLoadListener listener);

	interface AidouADLoadListener {
		void onAdFailed(int errorCode, String errorMsg);

		void onADLoaded(IAidouAdModel adModel);
	}

	/**
	 * 一条已加载的广告
	 */
	interface IAidouAdModel {
		String getTitle();

		List<String> getImageUrls();

		/**
		 * 由 SDK 在 container 上统计曝光，clickViews 被点击时上报点击
		 */
		void bindEvent(ViewGroup container, List<View> clickViews, AidouADEventListener listener);
	}

	interface AidouADEventListener {
		void onADExposed();

		void onAdClick();

		void onDownloadProgress(int progress);

		void onDownloadFinish();
	}
}
