/*
 * Base for native ads from any channel. Public fields carry the creative, and subclasses supply
 * the channel-specific view, binding and rendering. The base itself only stores those fields and
 * an optional video listener that stays null until set.
 */
package com.yd.common.pojo;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 原生广告：素材字段给媒体自行渲染；bindViewGroup / bindClickViews 之后调用 render 完成曝光与点击的绑定
 */
public abstract class YdNativePojo {
	public String title;
	public String desc;
	public String iconUrl;
	public String imgUrl;
	public List<String> imgList;
	public String uuid;
	public String appPage;
	public String acType;
	public String btnText;
	public String source;
	public double videoDuration;

	/**
	 * Subclasses read this through getVideoEventListener and get null when no listener was set.
	 */
	private VideoEventListener videoEventListener;

	/**
	 * 渠道自带的广告视图，没有时返回null
	 */
	public abstract View getAdView();

	public abstract void render();

	public abstract void bindClickViews(List<View> clickViews);

	public abstract void bindViewGroup(ViewGroup viewGroup);

	public VideoEventListener getVideoEventListener() {
		return videoEventListener;
	}

	public void setVideoEventListener(VideoEventListener videoEventListener) {
		this.videoEventListener = videoEventListener;
	}

	/**
	 * 视频素材的播放状态
	 */
	public interface VideoEventListener {
		void onVideoStart(YdNativePojo pojo);

		void onVideoPaused(YdNativePojo pojo);

		void onVideoResumed(YdNativePojo pojo);

		void onVideoComplete(YdNativePojo pojo);

		void onVideoError(YdNativePojo pojo);
	}
}
