package com.dorvanor.sdk.download;

/**
 * 把 url 下载到 saveDir/fileName，进度和结果回调给 listener
 */
public interface DownloadTask {
	void download(String url, String saveDir, String fileName, DownloadListener2 listener);
}
