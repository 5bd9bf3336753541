/*
 * Short-video content callbacks for the loaded Fragment to host, page changes and video status,
 * each with the item concerned.
 */
package com.yd.base.interfaces;

import android.support.v4.app.Fragment;

/**
 * 短视频内容回调
 */
public interface VideoContentListener extends AdViewListener {
	void onFragmentLoad(Fragment fragment);

	void onPageStatus(int pageIndex, ContentItem contentItem);

	void onVideoStatus(int status, ContentItem contentItem);

	/**
	 * Describes the item named in page and video status callbacks: its id, list position, material
	 * type and video duration.
	 */
	class ContentItem {
		public String id;
		public int position;
		public int materialType;
		public long videoDuration;

		public ContentItem(String id, int position, int materialType, long videoDuration) {
			this.id = id;
			this.position = position;
			this.materialType = materialType;
			this.videoDuration = videoDuration;
		}
	}
}
