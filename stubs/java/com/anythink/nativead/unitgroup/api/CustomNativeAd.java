// Stand-in for the TopOn (AnyThink) SDK: the material of a self-rendered native ad: title, texts, one picture, and a plain media view.
package com.anythink.nativead.unitgroup.api;

import android.content.Context;
import android.view.View;

import com.adstub.PlaceholderAd;

import java.util.ArrayList;
import java.util.List;

public class CustomNativeAd {
	private final Context context;

	public CustomNativeAd(Context context) {
		this.context = context;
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
		return PlaceholderAd.create(context, "广告");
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
	 * The stand-in serves self-rendered ads (the host lays out the texts and pictures), not
	 * ready-made express views.
	 */
	public boolean isNativeExpress() {
		return false;
	}
}
