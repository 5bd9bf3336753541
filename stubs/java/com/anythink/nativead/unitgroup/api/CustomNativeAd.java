// Stand-in for the TopOn (AnyThink) SDK: the material of a self-rendered native ad: title, texts, one picture, and a plain media view;
// or an express ad, whose media view is the ready-made ad.
package com.anythink.nativead.unitgroup.api;

import android.content.Context;
import android.view.View;

import com.adstub.PlaceholderAd;

import java.util.ArrayList;
import java.util.List;

public class CustomNativeAd {
	private final Context context;
	private final View expressView;

	public CustomNativeAd(Context context) {
		this(context, null);
	}

	public CustomNativeAd(Context context, View expressView) {
		this.context = context;
		this.expressView = expressView;
	}

	public String getTitle() {
		return "广告";
	}

	public String getDescriptionText() {
		return "一条广告";
	}

	public String getCallToActionText() {
		return "查看详情";
	}

	public String getIconImageUrl() {
		return PlaceholderAd.IMAGE_URL;
	}

	public String getMainImageUrl() {
		return PlaceholderAd.IMAGE_URL;
	}

	public List<String> getImageUrlList() {
		List<String> urls = new ArrayList<>();
		urls.add(PlaceholderAd.IMAGE_URL);
		return urls;
	}

	public View getAdMediaView() {
		return expressView != null ? expressView : PlaceholderAd.create(context, "广告");
	}

	/**
	 * A picture ad: no video length, and sound settings change nothing.
	 */
	public double getVideoDuration() {
		return 0;
	}

	public void setVideoMute(boolean mute) {
	}

	/**
	 * Self-rendered ads (the host lays out the texts and pictures) unless the placement serves express ads.
	 */
	public boolean isNativeExpress() {
		return expressView != null;
	}
}
