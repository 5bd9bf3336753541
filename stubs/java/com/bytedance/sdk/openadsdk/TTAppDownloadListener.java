// Stand-in for the Pangle (bytedance openadsdk) SDK: the download callbacks of an app-download ad (the stand-in's ads download nothing, so none fire).
package com.bytedance.sdk.openadsdk;

public interface TTAppDownloadListener {
	void onIdle();

	void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

	void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

	void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

	void onDownloadFinished(long totalBytes, String fileName, String appName);

	void onInstalled(String fileName, String appName);
}
