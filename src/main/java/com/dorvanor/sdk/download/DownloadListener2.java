package com.dorvanor.sdk.download;

import java.io.File;

/**
 * 下载回调，都在主线程调用
 */
public interface DownloadListener2 {
	void onStart();

	void onProgress(long total, long current);

	void onError(String message);

	/**
	 * 下载完成；返回 false 时删除下载的文件
	 */
	boolean onComplete(File file);

	/**
	 * 目标文件已存在；返回 true 表示直接使用它，不再下载
	 */
	boolean onFileExists(File file);
}
