/*
 * Robolectric tests that drive the ad classes against a local backend started once before all
 * tests. Each test shows an ad in a container, records listener callbacks in the order heard,
 * clicks the views the SDK placed and then waits for the matching event codes to reach the
 * backend's report store. reported checks only that codes are present for a position, so each test
 * uses its own positions and reports from one test never satisfy another. The last test covers the
 * APK download with its install notification and the video cache's limit of 20 files.
 */
package com.dorvanor.sdk;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorvanor.sdk.download.AppUpdateManager;
import com.dorvanor.sdk.download.VideoCacheManager;
import com.dorvanor.sdk.download.VideoDownloadCallback;
import com.google.gson.JsonElement;
import com.zentevex.october.AppRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** com.dorvanor: splash, banner and express ads through the aidou SDK's loader, their reports; APK and video downloads. */
@RunWith(RobolectricTestRunner.class)
public class AdvanceTest {
	/**
	 * Base address of the backend's files. Downloads append a file name to it.
	 */
	static final String AD = "http://127.0.0.1:18080/ad/";
	/**
	 * Shared by all tests. reports locks its store while reading.
	 */
	static backend.Backend backend;

	@BeforeClass
	public static void backend() throws Exception {
		backend = AppRun.backend();
	}

	/**
	 * Makes a fresh FrameLayout the activity's whole content, so the SDK's views are the
	 * container's only children and getChildAt(0) finds them.
	 */
	static FrameLayout container(Activity activity) {
		FrameLayout container = new FrameLayout(activity);
		activity.setContentView(container);
		return container;
	}

	/** The event codes that the report server holds for the ad position, in order. */
	static List<String> reports(String posId) {
		List<String> events = new ArrayList<>();
		synchronized (backend.store) { // as the backend adds them
			for (JsonElement e : backend.store.list("adReports")) {
				String body = e.getAsJsonObject().get("body").getAsString();
				// The trailing & matches the whole id, so "splash-1" does not match a report for
				// "splash-10", and the empty id matches only "posId=&".
				if (body.contains("posId=" + posId + "&")) {
					// Reduces the body to the digits after event=. A body without that part is
					// kept whole.
					events.add(body.replaceAll(".*event=(\\d+).*", "$1"));
				}
			}
		}
		return events;
	}

	/** Waits until the report server holds all the events of the ad position. */
	static void reported(String posId, String... events) throws InterruptedException {
		// containsAll checks presence only: order and repeats are not tested, and other events may
		// also be present.
		AppRun.until(() -> reports(posId).containsAll(java.util.Arrays.asList(events)), 10000);
	}

	@Test
	public void splashShownClickedAndClosedWithItsReports() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout container = container(activity);
		// Callback names are kept in firing order for the exact-list assertion below.
		List<String> heard = new ArrayList<>();
		BDAdvanceSplashAd splash = new BDAdvanceSplashAd(activity, container, "splash-1");
		splash.setBdAdvanceSplashListener(new BDAdvanceSplashListener() {
			public void onAdLoaded() { heard.add("loaded"); }
			public void onAdShow() { heard.add("show"); }
			public void onAdClicked() { heard.add("clicked"); }
			public void onAdClose() { heard.add("close"); }
			public void onAdFailed() { heard.add("failed"); }
		});
		splash.loadAd();
		// Waits, with a limit of 10000, for the show callback before touching the view.
		AppRun.until(() -> heard.contains("show"), 10000);
		ViewGroup view = (ViewGroup) container.getChildAt(0);
		// The shown splash must display the "5s跳过" label.
		assertTrue(AppRun.texts(view).contains("5s跳过"));
		((com.dorvanor.sdk.splash.SplashView) view).getImageView().performClick();
		// the countdown runs from the exposure: five seconds later the splash closes itself
		AppRun.until(() -> heard.contains("close"), 8000);
		// An exact list: no failure callback, no repeats, and the click between show and close.
		assertEquals(java.util.Arrays.asList("loaded", "show", "clicked", "close"), heard);
		// All four codes must reach the report store for this position.
		reported("splash-1", "1100", "1101", "1103", "1104");
	}

	@Test
	public void bannerAndExpressAdShownClickedAndClosed() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout container = container(activity);
		List<String> heard = new ArrayList<>();
		BDAdvanceBannerAd banner = new BDAdvanceBannerAd(activity, container, "banner-1");
		banner.setBdAdvanceBannerListener(new BDAdvanceBannerListener() {
			public void onAdShow() { heard.add("banner show"); }
			public void onAdClicked() { heard.add("banner clicked"); }
			public void onAdClose() { heard.add("banner close"); }
			public void onAdFailed() { heard.add("banner failed"); }
		});
		banner.loadAd();
		AppRun.until(() -> heard.contains("banner show"), 10000);
		com.dorvanor.sdk.banner.BannerView bannerView = (com.dorvanor.sdk.banner.BannerView) container.getChildAt(0);
		// Clicks the banner image, then its close button.
		bannerView.getIvBanner().performClick();
		bannerView.getIvClose().performClick();
		// Closing must remove the banner view from the container.
		assertEquals(0, container.getChildCount());
		assertEquals(java.util.Arrays.asList("banner show", "banner clicked", "banner close"), heard);
		reported("banner-1", "1100", "1101", "1103", "1104");

		List<BDAdvanceNativeExpressAdItem> items = new ArrayList<>();
		BDAdvanceNativeExpressAd express = new BDAdvanceNativeExpressAd(activity, "express-1");
		express.setBdAdvanceNativeExpressListener(new BDAdvanceNativeExpressListener() {
			public void onAdLoaded(List<BDAdvanceNativeExpressAdItem> loaded) { items.addAll(loaded); }
			// The test, as owner, places the rendered express view in the container, so the check
			// below can see it removed.
			public void onRenderSuccess(View view, float width, float height) { container.addView(view); }
			public void onAdShow() { heard.add("express show"); }
			public void onAdClicked() { heard.add("express clicked"); }
			public void onAdClosed(View view) { heard.add("express close"); }
			public void onAdFailed() { heard.add("express failed"); }
		});
		express.loadAd();
		// Nothing shows until the first loaded item is rendered.
		AppRun.until(() -> !items.isEmpty(), 10000);
		items.get(0).render();
		AppRun.until(() -> heard.contains("express show"), 10000);
		// The rendered view is cast to reach its image and close buttons.
		com.dorvanor.sdk.expressview.ExpressAdView expressView = (com.dorvanor.sdk.expressview.ExpressAdView) items.get(0).getContentView();
		assertTrue(AppRun.texts(expressView).contains("广告"));
		expressView.getIvExpressAd().performClick();
		expressView.getIvExpressClose().performClick();
		// Closing must remove the view the test added in onRenderSuccess.
		assertEquals(0, container.getChildCount());
		// containsAll rather than equality, because heard already holds the banner's three events.
		assertTrue(heard.containsAll(java.util.Arrays.asList("express clicked", "express close")));
		reported("express-1", "1100", "1101", "1103", "1104");
	}

	/** A float icon is a banner: its close reaches the owner as the closed page. An ad position the SDK has no ad for fails (1107). */
	@Test
	public void floatIconCloseAndFailedLoad() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout container = container(activity);
		List<String> heard = new ArrayList<>();
		BDAdvanceFloatIconAd icon = new BDAdvanceFloatIconAd(activity, container, "icon-1");
		icon.setBdAdvanceFloatIconListener(new BDAdvanceFloatIconListener() {
			public void onActivityClosed() { heard.add("closed"); }
			public void onAdShow() { heard.add("show"); }
			public void onAdFailed() { heard.add("failed"); }
			public void onAdClicked() { heard.add("clicked"); }
		});
		icon.loadAd();
		AppRun.until(() -> heard.contains("show"), 10000);
		((com.dorvanor.sdk.banner.BannerView) container.getChildAt(0)).getIvClose().performClick();
		// Closing the icon is heard as onActivityClosed, with no separate close callback.
		assertEquals(java.util.Arrays.asList("show", "closed"), heard);

		// An empty position id, for which the backend has no ad, so loading must fail.
		BDAdvanceSplashAd none = new BDAdvanceSplashAd(activity, container, "");
		none.setBdAdvanceSplashListener(new BDAdvanceSplashListener() {
			public void onAdLoaded() { heard.add("loaded"); }
			public void onAdShow() { }
			public void onAdClicked() { }
			public void onAdClose() { }
			public void onAdFailed() { heard.add("splash failed"); }
		});
		none.loadAd();
		AppRun.until(() -> heard.contains("splash failed"), 10000);
		// Failure must come without a loaded callback.
		assertFalse(heard.contains("loaded"));
		// The empty id is matched as "posId=&", and its reports must include 1107 besides 1100.
		reported("", "1100", "1107");
	}

	/** An APK downloaded from the backend and offered for install; the video cache keeps the newest 20 files. */
	@Test
	public void apkDownloadAndVideoCache() throws Exception {
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		List<File> done = new ArrayList<>();
		AppUpdateManager update = new AppUpdateManager();
		update.setCallback(new com.dorvanor.sdk.download.UpdateCallback() {
			public void onStart() { }
			public void onProgress(long current, long total) { }
			public void onError(String message) { }
			public void onComplete(File file) { done.add(file); }
		});
		update.downloadApk(app, AD + "app.apk");
		AppRun.until(() -> !done.isEmpty(), 10000);
		// The downloaded file must be named after the last path segment of the URL and must not be
		// empty.
		assertTrue(done.get(0).getName().equals("app.apk") && done.get(0).length() > 0);
		// without the right to install directly, the install waits in a notification
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification with id 1000 must carry a PendingIntent whose saved intent views the
		// APK.
		Intent install = shadowOf(shadowOf(nm).getNotification(1000).contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());

		VideoCacheManager cache = new VideoCacheManager();
		List<File> videos = new ArrayList<>();
		// Runs 21 sequential downloads of the same backend file under distinct names, one more
		// than the cache keeps.
		for (int i = 1; i <= 21; i++) {
			// Captured in each iteration so each wait is for exactly one new completion.
			int before = videos.size();
			cache.downloadVideo(app, AD + "placeholder.png", "video" + i + ".mp4", new VideoDownloadCallback() {
				public void onStart() { }
				public void onProgress(long current, long total) { }
				public void onError(String message) { }
				public void onComplete(File file) { videos.add(file); }
			});
			AppRun.until(() -> videos.size() == before + 1, 10000);
		}
		File dir = videos.get(0).getParentFile();
		// After the 21st file the directory holds 20: the oldest, video1.mp4, is gone, while
		// video2 and video21 remain.
		assertEquals(20, dir.listFiles().length);
		assertFalse(videos.get(0).exists());
		assertTrue(videos.get(20).exists() && videos.get(1).exists());
	}
}
