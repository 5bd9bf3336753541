/*
 * Video cache download callbacks, with onProgress ordered current first, then total.
 */
package com.dorvanor.sdk.download;

import java.io.File;

/**
 * 视频缓存下载回调
 */
public interface VideoDownloadCallback {
	void onStart();

	void onProgress(long current, long total);

	void onError(String message);

	void onComplete(File file);
}
