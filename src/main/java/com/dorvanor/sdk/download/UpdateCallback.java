/*
 * Install package download callbacks; onProgress takes current before total, the reverse of
 * DownloadListener2.
 */
package com.dorvanor.sdk.download;

import java.io.File;

/**
 * 安装包下载进度回调
 */
public interface UpdateCallback {
	void onStart();

	void onProgress(long current, long total);

	void onError(String message);

	void onComplete(File file);
}
