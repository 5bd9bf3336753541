// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a short-video content page: a fragment with one plain view; the page enters, pauses, resumes and leaves with the fragment, and its "video" starts when the page first shows.
package com.kwad.sdk.api;

import com.adstub.PlaceholderAd;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class KsContentPage {
	private final ContentFragment fragment = new ContentFragment();
	/**
	 * Every callback gets this one fixed item, unlike the Kuaishou content page, a feed whose
	 * listeners get each video or ad as the user scrolls to it.
	 */
	private final ContentItem item = new ContentItem("1", 0, 1, 15000);
	private VideoListener videoListener;
	private PageListener pageListener;

	KsContentPage() {
		fragment.page = this;
	}

	public Fragment getFragment() {
		return fragment;
	}

	public void setVideoListener(VideoListener videoListener) {
		this.videoListener = videoListener;
	}

	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}

	public static class ContentFragment extends Fragment {
		KsContentPage page;
		private boolean entered;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return PlaceholderAd.create(inflater.getContext(), "视频内容");
		}

		@Override
		public void onResume() {
			super.onResume();
			if (page == null) {
				return;
			}
			if (!entered) {
				entered = true;
				if (page.pageListener != null) {
					page.pageListener.onPageEnter(page.item);
				}
				if (page.videoListener != null) {
					// The video listener hears only this one start; pause, resume, completion and
					// error are never called in this stub, while the SDK reports them as playback
					// goes.
					page.videoListener.onVideoPlayStart(page.item);
				}
			} else if (page.pageListener != null) {
				page.pageListener.onPageResume(page.item);
			}
		}

		@Override
		public void onPause() {
			super.onPause();
			if (page != null && page.pageListener != null) {
				page.pageListener.onPagePause(page.item);
			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			if (page != null && page.pageListener != null) {
				page.pageListener.onPageLeave(page.item);
			}
		}
	}

	public static class ContentItem {
		public String id;
		public int position;
		/**
		 * 1 a video, 2 an ad.
		 */
		public int materialType;
		public long videoDuration;

		ContentItem(String id, int position, int materialType, long videoDuration) {
			this.id = id;
			this.position = position;
			this.materialType = materialType;
			this.videoDuration = videoDuration;
		}
	}

	public interface VideoListener {
		void onVideoPlayStart(ContentItem item);

		void onVideoPlayPaused(ContentItem item);

		void onVideoPlayResume(ContentItem item);

		void onVideoPlayCompleted(ContentItem item);

		void onVideoPlayError(ContentItem item, int what, int extra);
	}

	public interface PageListener {
		void onPageEnter(ContentItem item);

		void onPageResume(ContentItem item);

		void onPagePause(ContentItem item);

		void onPageLeave(ContentItem item);
	}
}
