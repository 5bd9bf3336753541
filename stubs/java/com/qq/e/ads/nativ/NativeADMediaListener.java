// Stand-in for the GDT (Tencent ad network) SDK: the video callbacks of a self-rendered ad; the stand-in's "video" starts when shown and is clicked when tapped.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADMediaListener {
	void onVideoInit();

	void onVideoLoading();

	void onVideoReady();

	void onVideoLoaded(int videoDuration);

	void onVideoStart();

	void onVideoPause();

	void onVideoResume();

	void onVideoCompleted();

	void onVideoError(AdError error);

	void onVideoStop();

	void onVideoClicked();
}
