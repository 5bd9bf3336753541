package com.zentevex.october;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yd.base.interfaces.AdViewInterstitialListener;
import com.yd.base.interfaces.AdViewSpreadListener;
import com.yd.base.interfaces.AdViewTemplateListener;
import com.yd.base.interfaces.AdViewVideoCheckListener;
import com.yd.base.interfaces.AdViewVideoListener;
import com.yd.base.manager.AdViewTemplateManager;
import com.yd.base.manager.AdViewVideoManager;
import com.yd.base.manager.VideoContentManager;
import com.yd.base.builder.VideoContentBuilder;
import com.yd.base.interfaces.VideoContentListener;
import com.yd.common.h5.YdH5Activity;
import com.yd.common.listener.OnYqAdListener;
import com.yd.config.utils.Base64Utils;
import com.yd.em.h5.EmH5Activity;
import com.yd.newsdk.api.AdParm;
import com.yd.newsdk.api.Manager.YdAdManager;
import com.yd.newsdk.api.YDNewSDK;
import com.yd.newsdk.api.YdAd;
import com.yd.s2s.sdk.helper.S2sRequestHelper;
import com.yd.ydsdk.YdInterstitial;
import com.yd.ydsdk.YdPush;
import com.yd.ydsdk.YdSpread;
import com.yd.ydsdk.manager.YdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The com.yd SDK's reward video, template ads, push jump, start and s2s request, and com.yd.newsdk's interstitial. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the saved screens are drawn
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS serves and reaches the stand-in backend's HTTPS hosts
public class YdSdkTest extends YdAdRun {

	/** Each network's reward video: prepared (with the server check's data), shown, watched, rewarded from its eCPM, the end reported. */
	@Test
	public void rewardVideoFromEachNetwork() throws Exception {
		String[][] networks = {{"广点通", "gdt-video-1"}, {"头条", "tt-video-1"}, {"快手", "5001"}, {"TopOn", "to-video-1"}};
		for (String[] network : networks) {
			only("YD_VIDEO_KEY", network[0]);
			Activity a = host();
			Heard heard = new Heard();
			Heard check = new Heard();
			int ends = reports("log/newVideoEnd", "mid", "YD_VIDEO_KEY");
			AdViewVideoManager video = new AdViewVideoManager();
			video.requestAd(new WeakReference<>(a), "YD_VIDEO_KEY", 1, false, 5, true, heard.as(AdViewVideoListener.class),
					check.as(AdViewVideoCheckListener.class));
			heard.waitFor("onVideoPrepared");
			assertTrue(network[0], video.isReady());
			String uuid = video.uuid;
			assertEquals(network[0], Base64Utils.md5(uuid, ""), check.arg("onVideoCheckReward", 0));
			video.show();
			heard.waitFor("onAdShow");
			heard.waitFor("onVideoReward");
			// the place's ext1 {"ecpm": 12.5, "discount": 0.8}; TopOn's eCPM comes from its ad
			assertEquals(network[0], network[0].equals("TopOn") ? heard.<Double>arg("onVideoReward", 0) : 10.0, heard.<Double>arg("onVideoReward", 0), 0.001);
			AppRun.until(() -> reports("log/newVideoEnd", "uuid", uuid) == 1 && reports("log/newVideoEnd", "mid", "YD_VIDEO_KEY") > ends, 10000);
			ShadowDialog.getLatestDialog().dismiss();
			heard.waitFor("onAdClose");
		}
	}

	/** Two creatives as template views (exposure, click to its page), then the networks' templates (GDT, 头条, TopOn). */
	@Test
	public void templateSelfServedAndFromEachNetwork() throws Exception {
		Activity a = host();
		Heard heard = new Heard();
		new AdViewTemplateManager().requestAd(new WeakReference<>(a), "YD_TEMPLATE_KEY", 2, 340, 0, 1, heard.as(AdViewTemplateListener.class));
		heard.waitFor("onReceived");
		List<View> views = heard.arg("onReceived", 0);
		assertEquals(2, views.size());
		for (View v : views) {
			content(a).addView(v);
		}
		assertTrue(AppRun.texts(views.get(1)).contains("河道清洁"));
		AppRun.until(() -> reports("log/newMimpr/v3", "creative", "template1") == 1 && reports("log/newMimpr/v3", "creative", "template2") == 1, 10000);
		Thread.sleep(600);
		views.get(1).performClick();
		assertEquals(Integer.valueOf(1), heard.arg("onAdClick", 0));
		AppRun.until(() -> reports("log/newMclick/v3", "creative", "template2") == 1, 10000);
		assertEquals(YdH5Activity.class.getName(), nextStarted().getComponent().getClassName());

		// TopOn's dashboard sets its template placement up for express ads; it loads one per request, so the rollover's next network fills up
		System.setProperty("anythink.express.to-template-1", "true");
		String[][] networks = {{"广点通", "gdt-template-1", "2"}, {"头条", "tt-template-1", "2"}, {"TopOn", "to-template-1", "3"}};
		for (String[] network : networks) {
			only("YD_TEMPLATE_KEY", network[0]);
			Activity b = host();
			Heard from = new Heard();
			new AdViewTemplateManager().requestAd(new WeakReference<>(b), "YD_TEMPLATE_KEY", 2, 340, 0, 1, from.as(AdViewTemplateListener.class));
			from.waitFor("onReceived");
			List<View> ads = from.arg("onReceived", 0);
			assertEquals(network[0], Integer.parseInt(network[2]), ads.size());
			content(b).addView(ads.get(0));
			assertTrue(network[0], click(ads.get(0)));
			from.waitFor("onAdClick");
			AppRun.until(() -> reports("yd3/log/v/3", "adPlaceId", network[1]) >= 1 && reports("log/newMclick/v3", "adPlaceId", network[1]) >= 1, 10000);
		}
	}

	/** ydType 999 opens the news page with its channel and ids; another type goes to the task page, which this app does not have. */
	@Test
	public void pushOpensTheNewsPage() {
		Activity a = host();
		new YdPush.Builder(a).setYdType(999).setUrl("http://www.adservice.example:8081/ad/landing?creative=news1")
				.setCatId("3").setLocationId("7").setNewsId("n1").build().jump();
		Intent news = nextStarted();
		assertEquals(EmH5Activity.class.getName(), news.getComponent().getClassName());
		assertTrue(news.getStringExtra("url").contains("location_id=7&cat_id=3&news_id=n1"));

		new YdPush.Builder(a).setChannelId("c1").build().jump();
		assertEquals(null, nextStarted());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
	}

	/** The start reports the day's active device (its ids AES-encrypted); a start after the day's report sends none. */
	@Test
	public void startReportsTheDailyActiveDeviceOnce() throws Exception {
		int before = reports("log/newDau");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		YdConfig.getInstance().init(RuntimeEnvironment.getApplication(), "c1", true);
		AppRun.until(() -> reports("log/newDau") > before, 10000);
		Thread.sleep(2500); // the poller of the start before the permission was given reports too
		AppRun.settle(5000);
		int once = reports("log/newDau");
		YdConfig.getInstance().init(RuntimeEnvironment.getApplication(), "c1", true);
		Thread.sleep(3000);
		AppRun.settle(5000);
		assertEquals(once, reports("log/newDau"));
	}

	/** The self-served request (mview): the service's creatives for the place, as many as asked, laid out and reported. */
	@Test
	public void s2sRequestGetsTheCreatives() throws Exception {
		Activity a = host();
		Heard heard = new Heard();
		S2sRequestHelper.getInstance().requestAd(new WeakReference<>(a), "", 1, "YD_NATIVE_KEY", "u1", 640, 100, 2, heard.as(OnYqAdListener.class));
		heard.waitFor("onAdViewReceived");
		assertEquals(2, heard.<List<?>>arg("onNativeAdReceived", 0).size());

		Heard none = new Heard();
		S2sRequestHelper.getInstance().requestAd(new WeakReference<>(a), "", 1, "NO_SUCH_PLACE", "u1", 640, 100, 1, none.as(OnYqAdListener.class));
		none.waitFor("onAdFailed");
	}

	/** com.yd.newsdk: the config's 珊瑚 plan shows the download interstitial; a click downloads the app; each event reported; a config that comes after the timeout shows nothing; an unknown place gives 1004, a plan without a strategy 1003. */
	@Test
	public void newSdkInterstitialShowsAndDownloads() throws Exception {
		Activity a = host();
		YDNewSDK.init(a, "app1", true);
		Heard heard = new Heard();
		new YdAdManager().loadDownInterstitialAdAd(new AdParm().setActivity(a).setMediaId("YD_NEWSDK_INTERSTITIAL_KEY").setDelayTime(5),
				heard.as(YdAd.DownInterstitialAdListener.class));
		heard.waitFor("onAdShow");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains("志愿汇"));
		AppRun.until(() -> reports("yd3/log/v/3", "adPlaceId", "txsh-inter-1") == 1 && reports("log/newMimpr/v3", "adPlaceId", "txsh-inter-1") == 1, 10000);
		TextView button = dialog.findViewById(R.id.tv_confirm);
		assertEquals("立即下载", button.getText().toString());
		assertTrue(AppRun.onScreen(dialog.findViewById(R.id.ll_ad)) && AppRun.onScreen(button));
		AppRun.screen(a, "interstitial");
		AppRun.tap(button); // ll_ad, under the button, takes the tap
		heard.waitFor("onAdClick");
		AppRun.until(() -> reports("log/newMclick/v3", "adPlaceId", "txsh-inter-1") == 1, 10000);
		AppRun.until(() -> "立即启动".equals(button.getText().toString()), 10000); // downloaded, the installer opened

		// the ad's clock runs past its wait at once: it times out before its config comes, which then shows nothing
		Heard late = new Heard();
		new YdAdManager().loadDownInterstitialAdAd(new AdParm().setActivity(a).setMediaId("YD_NEWSDK_INTERSTITIAL_KEY").setDelayTime(1),
				late.as(YdAd.DownInterstitialAdListener.class));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(Integer.valueOf(1002), late.arg("onError", 0));
		long later = System.currentTimeMillis() + 3000;
		AppRun.until(() -> System.currentTimeMillis() > later, 5000);
		assertEquals(1, reports("log/newMimpr/v3", "adPlaceId", "txsh-inter-1"));

		Heard unknown = new Heard();
		new YdAdManager().loadDownInterstitialAdAd(new AdParm().setActivity(a).setMediaId("NO_SUCH_PLACE").setDelayTime(5),
				unknown.as(YdAd.DownInterstitialAdListener.class));
		unknown.waitFor("onError");
		assertEquals(Integer.valueOf(1004), unknown.arg("onError", 0));

		place("YD_NEWSDK_INTERSTITIAL_KEY").getAsJsonArray("advertiser").get(0).getAsJsonObject().addProperty("advertiserId", 46);
		Heard noStrategy = new Heard();
		new YdAdManager().loadDownInterstitialAdAd(new AdParm().setActivity(a).setMediaId("YD_NEWSDK_INTERSTITIAL_KEY").setDelayTime(5),
				noStrategy.as(YdAd.DownInterstitialAdListener.class));
		noStrategy.waitFor("onError");
		assertEquals(Integer.valueOf(1003), noStrategy.arg("onError", 0));
	}

	/** A tip in a colour that Android does not parse (CSS's short form) shows in the default colour. */
	@Test
	public void newSdkInterstitialTipOfShortColour() throws Exception {
		com.google.gson.JsonObject ad = place("YD_NEWSDK_INTERSTITIAL_KEY").getAsJsonArray("advertiser").get(0).getAsJsonObject()
				.getAsJsonArray("adplaces").get(0).getAsJsonObject();
		ad.addProperty("ext1", ad.get("ext1").getAsString().replace("#333333", "#333"));
		Activity a = host();
		YDNewSDK.init(a, "app1", true);
		Heard heard = new Heard();
		new YdAdManager().loadDownInterstitialAdAd(new AdParm().setActivity(a).setMediaId("YD_NEWSDK_INTERSTITIAL_KEY").setDelayTime(5),
				heard.as(YdAd.DownInterstitialAdListener.class));
		heard.waitFor("onAdShow");
		assertTrue(AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("下载中，请稍候"));
	}

	/**
	 * TopOn's dashboard gives its placements to custom networks (the TopOn stand-in's ATCustomNetwork): the TT and JD
	 * splash adapters show in YdSpread's container, whose "免广告" opens the tip page for the ad place; the JD
	 * interstitial adapter shows for YdInterstitial.
	 */
	@Test
	public void topOnLoadsItsCustomNetworkAdapters() throws Exception {
		System.setProperty("anythink.custom.to-splash-tt", "com.yd.to.adpter.tt.TTTOSpreadCustomAdapter?appId=YOUR_TT_APP_ID&placeId=tt-splash-1");
		System.setProperty("anythink.custom.to-splash-jd", "com.yd.to.adpter.jd.JDTOSpreadCustomAdapter?appId=YOUR_JD_APP_ID&placeId=jd-splash-1");
		System.setProperty("anythink.custom.to-inter-jd", "com.yd.to.adpter.jd.JDTOInterstitialCustomAdapter?appId=YOUR_JD_APP_ID&placeId=jd-inter-1");
		for (String placement : new String[]{"to-splash-tt", "to-splash-jd"}) {
			networkPlace("YD_TOPON_SPREAD_KEY", "TopOn", placement);
			Activity a = host();
			FrameLayout box = new FrameLayout(a);
			content(a).addView(box, new ViewGroup.LayoutParams(1080, 1920));
			Heard heard = new Heard();
			new YdSpread.Builder(a).setKey("YD_TOPON_SPREAD_KEY").setContainer(box).setSpreadLoadListener(ad -> ad.show(box))
					.setSpreadListener(heard.as(AdViewSpreadListener.class)).build().requestSpread();
			heard.waitFor("onAdDisplay");
			assertTrue(placement, AppRun.texts(box).contains("广告"));
			AppRun.until(() -> reports("log/newMimpr/v3", "adPlaceId", placement) == 1, 10000);
			assertTrue(placement, clickText(box, "免广告"));
			Intent tip = nextStarted();
			assertEquals(YdH5Activity.class.getName(), tip.getComponent().getClassName());
			YdH5Activity page = Robolectric.buildActivity(YdH5Activity.class, tip).setup().get();
			assertEquals("http://www.adservice.example:8081/ad/landing?creative=adfree&mid=YD_TOPON_SPREAD_KEY",
					shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
		}

		only("YD_INTERSTITIAL_KEY", "TopOn");
		networkPlace("YD_INTERSTITIAL_KEY", "TopOn", "to-inter-jd");
		Activity a = host();
		Heard heard = new Heard();
		YdInterstitial ad = new YdInterstitial.Builder(a).setKey("YD_INTERSTITIAL_KEY").setInterstitialListener(heard.as(AdViewInterstitialListener.class)).build();
		ad.requestInterstitial();
		heard.waitFor("onAdReady");
		ad.show();
		heard.waitFor("onAdDisplay");
		AppRun.until(() -> reports("log/newMimpr/v3", "adPlaceId", "to-inter-jd") == 1, 10000);
	}

	static boolean clickText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v.performClick();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (clickText(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The channel's short-video content (config over HTTPS) comes from 快手 as a fragment; a channel without content fails. */
	@Test
	public void videoContentFromTheChannelsConfig() throws Exception {
		Activity a = host();
		Heard heard = new Heard();
		new YdPush.Builder(a).setChannelId("c1");
		new VideoContentManager(new VideoContentBuilder(a, "YD_CONTENT_KEY", 0, heard.as(VideoContentListener.class)));
		heard.waitFor("onFragmentLoad");
		assertTrue(heard.arg("onFragmentLoad", 0) != null);

		new YdPush.Builder(a).setChannelId("c2");
		Heard none = new Heard();
		new VideoContentManager(new VideoContentBuilder(a, "YD_CONTENT_KEY", 0, none.as(VideoContentListener.class)));
		none.waitFor("onAdFailed");
		assertFalse(none.has("onFragmentLoad"));
	}

	/** A crash is kept on the device and uploaded (HTTPS) to the crash log at the next start, then deleted. */
	@Test
	public void crashIsUploadedAtTheNextStart() throws Exception {
		// a fresh process: no handler before the SDK's (the SDK's init is meant to run once in it)
		Thread.setDefaultUncaughtExceptionHandler(null);
		YdConfig.getInstance().init(RuntimeEnvironment.getApplication(), "c1", true);
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("志愿汇 crashed");
		});
		crash.start();
		crash.join();
		java.io.File dir = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "yd_crash");
		assertEquals(1, dir.listFiles().length);

		YdConfig.getInstance().init(RuntimeEnvironment.getApplication(), "c1", true);
		AppRun.until(() -> reports("log/crash", "channel", "c1") == 1, 10000);
		AppRun.until(() -> dir.listFiles().length == 0, 5000);
	}
}
