/*
 * Read-only view of one downloadable ad: the install package url and package name, the directory
 * to save it in, and four lists of tracking urls for download start, download complete, install
 * start and install complete.
 */
package com.dorvanor.sdk.ad;

import android.text.TextUtils;

import java.util.List;

/**
 * 一条可下载广告的信息：安装包地址、包名，以及下载、安装各阶段的监测地址
 */
public class AdInfo {
	private boolean downloadType;
	private String downloadUrl;
	private String packageName;
	private List<String> downloadStartTrackUrls;
	private List<String> downloadCompleteTrackUrls;
	private List<String> installStartTrackUrls;
	private List<String> installCompleteTrackUrls;

	/**
	 * 是否下载类广告（且有下载地址）
	 */
	public boolean isDownloadType() {
		return downloadType && !TextUtils.isEmpty(downloadUrl);
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	/**
	 * 每个广告安装包单独一个目录：有包名用包名，否则用下载地址的哈希
	 */
	public String getSaveDirName() {
		// The same input always gives the same name, so repeated downloads of one ad land in one
		// directory; a null url is hashed as the text "null".
		if (!TextUtils.isEmpty(packageName)) {
			return packageName;
		}
		return "ad_" + Integer.toHexString(String.valueOf(downloadUrl).hashCode());
	}

	public List<String> getDownloadStartTrackUrls() {
		return downloadStartTrackUrls;
	}

	public List<String> getDownloadCompleteTrackUrls() {
		return downloadCompleteTrackUrls;
	}

	public List<String> getInstallStartTrackUrls() {
		return installStartTrackUrls;
	}

	public List<String> getInstallCompleteTrackUrls() {
		return installCompleteTrackUrls;
	}
}
