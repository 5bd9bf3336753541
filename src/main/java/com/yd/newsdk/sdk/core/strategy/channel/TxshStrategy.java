/*
 * Runs a download-style interstitial whose material is JSON in the first ad place's ext1. start
 * reports the request, checks the activity and the material, and shows the dialog; it then signals
 * the strategy listener and reports exposure and effective display. A click is reported and then
 * either launches the installed app or downloads the APK and hands it to the installer. close and
 * clearListener both dismiss and drop the dialog, so later download callbacks skip the UI.
 */
package com.yd.newsdk.sdk.core.strategy.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.yd.common.rest.AdHttpUtils;
import com.yd.common.util.ApkUtils;
import com.yd.config.http.HttpCallbackBytesListener;
import com.yd.newsdk.sdk.core.ad.model.Advertiser;
import com.yd.newsdk.sdk.core.interstitial.InterstitialStrategy;
import com.yd.newsdk.sdk.core.interstitial.view.InterstitialDialog;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 珊瑚（TXSH）下载类插屏。素材在广告位的 ext1 中下发（JSON）：
 * {"title","desc","logo","apk_url","package_name","tips":{"tips":[..],"finish":[..]}}。
 * 弹出插屏；点击广告下载并安装应用，已安装时直接启动。
 */
public class TxshStrategy extends InterstitialStrategy {

	private InterstitialDialog dialog;
	/**
	 * Blocks a second download while one is running; both download callbacks clear it.
	 */
	private boolean downloading;

	@Override
	public String getTag() {
		return "YdSDK-TXSH-Interstitial";
	}

	@Override
	public void start() {
		// Reported before any check, so a start that fails validation still logs a request.
		reportRecord();
		final Activity activity = getAdParm() == null ? null : getAdParm().getActivity();
		if (activity == null || activity.isFinishing()) {
			reportError(2001, "activity is null");
			return;
		}
		Advertiser advertiser = getAdvertiser();
		if (advertiser == null || advertiser.getAdPlaces() == null || advertiser.getAdPlaces().isEmpty()) {
			reportError(2002, "no ad place");
			return;
		}
		final JSONObject material;
		try {
			material = new JSONObject(advertiser.getAdPlaces().get(0).getExt1());
		} catch (Exception e) {
			reportError(2003, "ad material is invalid");
			return;
		}
		// With a package name but no URL, a click on an uninstalled app downloads nothing, because
		// download returns on an empty URL.
		if (TextUtils.isEmpty(material.optString("apk_url")) && TextUtils.isEmpty(material.optString("package_name"))) {
			reportError(2003, "ad material is invalid");
			return;
		}

		dialog = new InterstitialDialog(activity);
		dialog.bindAdInfo(material.optString("title"), material.optString("desc"), material.optString("logo"));
		JSONObject tips = material.optJSONObject("tips");
		if (tips != null) {
			dialog.bindTips(tips.toString());
		}
		if (isInstalled(activity, material.optString("package_name"))) {
			dialog.showStartButton();
		}
		dialog.setListener(new InterstitialDialog.InterstitialCallback() {
			@Override
			public void onClose() {
				// A caller-supplied close-click listener takes over closing: the dialog stays up
				// and onAdClose is not sent here.
				if (closeListener != null) {
					closeListener.onCloseClick();
					return;
				}
				close();
			}

			@Override
			public void onAdViewsReady(NativeAdContainer nativeAdContainer, ViewGroup adLayout) {
				adLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onAdClicked(activity, material);
					}
				});
			}
		});
		dialog.show();
		notifyStart();
		reportExposure();
		reportEffective();
		if (adListener != null) {
			adListener.onAdShow();
		}
	}

	private void onAdClicked(Activity activity, JSONObject material) {
		reportClick();
		if (adListener != null) {
			adListener.onAdClick();
		}
		String packageName = material.optString("package_name");
		if (isInstalled(activity, packageName)) {
			// After a click on an installed app, the ad closes even when no launch intent is
			// found.
			Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
			if (intent != null) {
				activity.startActivity(intent);
			}
			close();
			return;
		}
		if (!downloading) {
			// Passes the application context, which stays valid if the Activity finishes before
			// the download completes.
			download(activity.getApplicationContext(), material.optString("apk_url"));
		}
	}

	private void download(final Context context, final String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		downloading = true;
		if (dialog != null) {
			dialog.showDownloading();
		}
		AdHttpUtils.getInstance().doGet(url, new HttpCallbackBytesListener() {
			@Override
			public void onSuccess(byte[] result) {
				downloading = false;
				File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
				// The name comes from the URL hash, so downloading the same URL again overwrites
				// the same file.
				File apk = new File(dir, "txsh_" + Math.abs(url.hashCode()) + ".apk");
				try {
					FileOutputStream out = new FileOutputStream(apk);
					try {
						out.write(result);
					} finally {
						out.close();
					}
					// A write or install failure shows a retry button and skips the start-button
					// switch below.
					ApkUtils.installAPk(context, apk, null);
				} catch (Exception e) {
					if (dialog != null) {
						dialog.showButtonText("重新下载");
					}
					return;
				}
				if (dialog != null) {
					dialog.showStartButton();
				}
			}

			@Override
			public void onError(Exception e) {
				downloading = false;
				if (dialog != null) {
					dialog.showButtonText("重新下载");
				}
			}
		});
	}

	private void close() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Nulled so that pending download callbacks leave the UI alone after close.
		dialog = null;
		if (adListener != null) {
			adListener.onAdClose();
		}
	}

	private boolean isInstalled(Context context, String packageName) {
		// getPackageInfo throws when the package is absent; that maps to false, the same as an
		// empty name.
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 策略结束（媒体 destroy 或换下一个渠道）时收起插屏
	 */
	@Override
	public void clearListener() {
		super.clearListener();
		// Dismisses the dialog without sending onAdClose, unlike close.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
