/*
 * Drives each view ad type of the SDK end to end under Robolectric: banner, interstitial, native,
 * icon, screen and draw video. Each test builds an ad through its Builder with a Heard proxy as
 * the listener, waits for named callbacks, attaches the views it gets to a fresh host activity,
 * clicks them and polls the ad service's report store. The backend starts once per class and the
 * SDK before each test, and ad place edits made through place, networkPlace or only are rolled
 * back after it, so a test may reshape serving freely. Reports are not cleared between tests, so
 * each count check relies on a creative or ad place id that no other test reports, or on a
 * baseline taken first.
 */
package com.zentevex.october;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yd.base.interfaces.AdViewBannerListener;
import com.yd.common.h5.YdH5Activity;
import com.yd.config.exception.YdError;
import com.yd.base.interfaces.AdViewInterstitialListener;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.common.pojo.YdNativePojo;
import com.yd.base.interfaces.AdViewDrawVideoListener;
import com.yd.base.interfaces.AdViewIconListener;
import com.yd.base.interfaces.AdViewScreenListener;
import com.yd.ydsdk.YdBanner;
import com.yd.ydsdk.YdDrawVideo;
import com.yd.ydsdk.YdIcon;
import com.yd.ydsdk.YdScreen;
import com.yd.ydsdk.YdInterstitial;
import com.yd.ydsdk.YdNative;
import com.yd.ydsdk.manager.YdConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The com.yd SDK's view ad types, each from its public call through the ad service stand-in and the network stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class YdAdViewsTest extends YdAdRun {
	@Test
	public void bannerSelfServedShowsReportsAndOpensItsPage() throws Exception {
		Activity a = host();
		Heard heard = new Heard();
		new YdBanner.Builder(a).setKey("YD_BANNER_KEY").setWidth(360).setHeight(56).setMaxTimeoutSeconds(5)
				.setBannerListener(heard.as(AdViewBannerListener.class)).build().requestBanner();
		heard.waitFor("onReceived");
		// arg gives the first argument of the latest onReceived call, cast to View by the
		// assignment's type.
		View banner = heard.arg("onReceived", 0);
		content(a).addView(banner);
		// Waits up to 10 s for the impression report; the == 1 check also fails if banner1 is
		// reported twice.
		AppRun.until(() -> reports("log/newMimpr/v3", "creative", "banner1") == 1, 10000);

		// click sleeps 600 ms and then performs a click on the first visible view in the tree that
		// has a listener; false means the banner has none.
		assertTrue(click(banner));
		AppRun.until(() -> reports("log/newMclick/v3", "creative", "banner1") == 1, 10000);
		// The landing address the listener hears must match the url extra handed to the page
		// activity below.
		assertEquals("http://www.adservice.example:8081/ad/landing?creative=banner1", heard.arg("onAdClick", 0));
		// nextStarted removes the intent from the application's started-activity queue, so each
		// call reads the next one.
		Intent page = nextStarted();
		assertEquals(YdH5Activity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.adservice.example:8081/ad/landing?creative=banner1", page.getStringExtra("url"));
	}

	@Test
	public void bannerFromTheNetworkRation() throws Exception {
		// With serve set to network, the service hands out network rations instead of its own
		// creative.
		place("YD_BANNER_KEY").addProperty("serve", "network");
		Activity a = host();
		Heard heard = new Heard();
		new YdBanner.Builder(a).setKey("YD_BANNER_KEY").setBannerListener(heard.as(AdViewBannerListener.class)).build().requestBanner();
		heard.waitFor("onReceived");
		View banner = heard.arg("onReceived", 0);
		content(a).addView(banner);
		assertTrue(AppRun.texts(banner).contains("广告"));
		// A network banner's impression goes to a different log than a self-served one and is
		// matched by the network's ad place id.
		AppRun.until(() -> reports("log/newImprEffect/v/3", "adPlaceId", "gdt-banner-1") == 1, 10000);
		assertTrue(click(banner));
		heard.waitFor("onAdClick");
		// One click yields a click report, a report on the yd3 log and an impression on newMimpr,
		// all keyed by the same ad place id.
		AppRun.until(() -> reports("log/newMclick/v3", "adPlaceId", "gdt-banner-1") == 1
				&& reports("yd3/log/v/3", "adPlaceId", "gdt-banner-1") == 1 && reports("log/newMimpr/v3", "adPlaceId", "gdt-banner-1") == 1, 10000);
	}

	/** Offline gives error 0 at once; a network without an ad rolls over to the next; none left: the timeout's 7423. */
	@Test
	public void bannerOfflineRolloverAndTimeout() throws Exception {
		Activity a = host();
		Heard off = new Heard();
		// offline clears the active network only while the request call runs, so errorCode can
		// only pass if onAdFailed arrives before requestBanner returns.
		offline(() -> new YdBanner.Builder(a).setKey("YD_BANNER_KEY").setBannerListener(off.as(AdViewBannerListener.class)).build().requestBanner());
		assertEquals(0, off.errorCode());

		place("YD_BANNER_KEY").addProperty("serve", "network");
		// An empty ad place id on the first network makes it fail; the request falls through to
		// the next, which reports tt-banner-1 next to an error report with code 2015004.
		networkPlace("YD_BANNER_KEY", "广点通", "");
		Heard rolled = new Heard();
		new YdBanner.Builder(a).setKey("YD_BANNER_KEY").setBannerListener(rolled.as(AdViewBannerListener.class)).build().requestBanner();
		rolled.waitFor("onReceived");
		assertTrue(AppRun.texts((View) rolled.arg("onReceived", 0)).contains("广告"));
		AppRun.until(() -> reports("log/newErrorLog/v3", "code", "2015004") == 1 && reports("log/newMimpr/v3", "adPlaceId", "tt-banner-1") == 1, 10000);

		// With both networks emptied nothing can serve; the 3 s timeout keeps onAdFailed well
		// inside waitFor's 15 s.
		networkPlace("YD_BANNER_KEY", "头条", "");
		Heard none = new Heard();
		new YdBanner.Builder(a).setKey("YD_BANNER_KEY").setMaxTimeoutSeconds(3).setBannerListener(none.as(AdViewBannerListener.class)).build().requestBanner();
		none.waitFor("onAdFailed");
		assertEquals(7423, none.errorCode());
		assertTrue(!none.has("onReceived"));
	}

	@Test
	public void interstitialSelfServedShowsInItsDialog() throws Exception {
		Activity a = host();
		Heard heard = new Heard();
		new YdInterstitial.Builder(a).setKey("YD_INTERSTITIAL_KEY").setInterstitialListener(heard.as(AdViewInterstitialListener.class))
				.build().requestInterstitial();
		heard.waitFor("onAdDisplay");
		// The SDK shows its own dialog, so the test finds it as the latest dialog Robolectric
		// recorded.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		AppRun.until(() -> reports("log/newMimpr/v3", "creative", "inter1") == 1, 10000);
		// The ad view is the dialog content's first child; its own first child is the part that
		// takes the click.
		View ad = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(click(((ViewGroup) ad).getChildAt(0)));
		AppRun.until(() -> reports("log/newMclick/v3", "creative", "inter1") == 1, 10000);
		assertEquals("http://www.adservice.example:8081/ad/landing?creative=inter1", heard.arg("onAdClick", 0));
		assertEquals(YdH5Activity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** Each network's interstitial: ready, then shown over the activity, clicked and closed; each reported to the service. */
	@Test
	public void interstitialFromEachNetwork() throws Exception {
		// Each row pairs a network name with the ad place id its reports must carry.
		String[][] networks = {{"广点通", "gdt-inter-1"}, {"快手", "2001"}, {"京准通", "jd-inter-1"}, {"TopOn", "to-inter-1"}};
		for (String[] network : networks) {
			// only gives this network weight 100 and the rest 0, so this round's ration is that
			// network.
			only("YD_INTERSTITIAL_KEY", network[0]);
			// A new activity and Heard each round keep callbacks from earlier rounds from
			// satisfying waitFor.
			Activity a = host();
			Heard heard = new Heard();
			YdInterstitial ad = new YdInterstitial.Builder(a).setKey("YD_INTERSTITIAL_KEY")
					.setInterstitialListener(heard.as(AdViewInterstitialListener.class)).build();
			ad.requestInterstitial();
			heard.waitFor("onAdReady");
			assertTrue(network[0], ad.isReady());
			ad.show();
			heard.waitFor("onAdDisplay");
			Dialog dialog = ShadowDialog.getLatestDialog();
			// Clicks the first clickable view anywhere in the dialog's window, whatever layout the
			// network built.
			assertTrue(network[0], click(dialog.getWindow().getDecorView()));
			heard.waitFor("onAdClick");
			// Dismissing the dialog must yield onAdClosed, after which isReady turns false.
			dialog.dismiss();
			heard.waitFor("onAdClosed");
			assertTrue(network[0], !ad.isReady());
			// Each network has a distinct ad place id, so the == 1 checks of one round are not
			// affected by the others.
			AppRun.until(() -> reports("log/newMclick/v3", "adPlaceId", network[1]) == 1 && reports("yd3/log/v/3", "adPlaceId", network[1]) == 1, 10000);
		}
	}

	/** Three asked, two creatives served: the third comes from the network (头条). */
	@Test
	public void nativeSelfServedWithTheShortfallFromTheNetwork() throws Exception {
		Activity a = host();
		Heard heard = new Heard();
		// Asking for 3 ads when the service holds 2 creatives makes the SDK fill the third from a
		// network.
		new YdNative.Builder(a).setKey("YD_NATIVE_KEY").setAdCount(3).setNativeListener(heard.as(AdViewNativeListener.class)).build().requestNative();
		heard.waitFor("onAdDisplay");
		List<YdNativePojo> ads = heard.arg("onAdDisplay", 0);
		assertEquals(3, ads.size());
		assertEquals("社区义诊", ads.get(0).title);
		assertEquals("查看详情", ads.get(0).btnText);
		List<ViewGroup> cards = new ArrayList<>();
		for (YdNativePojo ad : ads) {
			// Each ad gets its own 600 by 300 card in the content view, used both as container and
			// as its only click view before render.
			FrameLayout card = new FrameLayout(a);
			content(a).addView(card, new ViewGroup.LayoutParams(600, 300));
			ad.bindViewGroup(card);
			ad.bindClickViews(java.util.Collections.singletonList(card));
			ad.render();
			cards.add(card);
		}
		// Creatives are matched by creative, the network ad by its ad place id, all in the same
		// poll.
		AppRun.until(() -> reports("log/newMimpr/v3", "creative", "native1") == 1 && reports("log/newMimpr/v3", "creative", "native2") == 1
				&& reports("log/newImprEffect/v/3", "adPlaceId", "tt-native-1") == 1, 10000);

		// performClick is called directly here, so the test sleeps 600 ms itself to clear the
		// SDK's minimum gap between clicks.
		Thread.sleep(600);
		cards.get(0).performClick();
		assertEquals(YdH5Activity.class.getName(), nextStarted().getComponent().getClassName());
		Thread.sleep(600);
		cards.get(1).performClick();
		// The second creative carries a deep link, so its click starts an ACTION_VIEW intent with
		// that URI instead of the page activity.
		Intent deepLink = nextStarted();
		assertEquals(Intent.ACTION_VIEW, deepLink.getAction());
		assertEquals("october://app?category=home", deepLink.getDataString());
		Thread.sleep(600);
		cards.get(2).performClick();
		// The deep link click is reported once under creative and once more under the deeplink
		// param naming native2.
		AppRun.until(() -> reports("log/newMclick/v3", "creative", "native1") == 1 && reports("log/newMclick/v3", "creative", "native2") == 1
				&& reports("log/newMclick/v3", "deeplink", "native2") == 1 && reports("log/newMclick/v3", "adPlaceId", "tt-native-1") == 1, 10000);
	}

	/** Each network's native ads, rendered into the caller's view, shown and clicked (the caller hears of KS, JD clicks only through the service), reported. */
	@Test
	public void nativeFromEachNetwork() throws Exception {
		String[][] networks = {{"快手", "3001"}, {"京准通", "jd-native-1"}, {"TopOn", "to-native-1"}};
		for (String[] network : networks) {
			only("YD_NATIVE_KEY", network[0]);
			Activity a = host();
			Heard heard = new Heard();
			new YdNative.Builder(a).setKey("YD_NATIVE_KEY").setNativeListener(heard.as(AdViewNativeListener.class)).build().requestNative();
			heard.waitFor("onAdDisplay");
			// The explicit type argument is needed because arg's T cannot be inferred inside the
			// chained get call.
			YdNativePojo ad = heard.<List<YdNativePojo>>arg("onAdDisplay", 0).get(0);
			FrameLayout card = new FrameLayout(a);
			content(a).addView(card, new ViewGroup.LayoutParams(600, 300));
			ad.bindViewGroup(card);
			ad.bindClickViews(java.util.Collections.singletonList(card));
			ad.render();
			AppRun.until(() -> reports("log/newMimpr/v3", "adPlaceId", network[1]) == 1, 10000);
			assertTrue(network[0], click(card));
			AppRun.until(() -> reports("log/newMclick/v3", "adPlaceId", network[1]) == 1, 10000);
		}
	}

	/** TopOn's express native ad (its dashboard's choice) keeps the caller's view in the caller's layout. */
	@Test
	public void topOnExpressNativeStaysInTheLayout() throws Exception {
		// The property keyed by this ad place id selects the express form; finally clears it so
		// later tests get the plain ad.
		System.setProperty("anythink.express.to-native-1", "true");
		try {
			only("YD_NATIVE_KEY", "TopOn");
			Activity a = host();
			Heard heard = new Heard();
			new YdNative.Builder(a).setKey("YD_NATIVE_KEY").setNativeListener(heard.as(AdViewNativeListener.class)).build().requestNative();
			heard.waitFor("onAdDisplay");
			FrameLayout card = new FrameLayout(a);
			content(a).addView(card, new ViewGroup.LayoutParams(600, 300));
			heard.<List<YdNativePojo>>arg("onAdDisplay", 0).get(0).bindViewGroup(card);
			// Binding must leave the card attached to the window, not take it out of the caller's
			// layout.
			assertTrue(card.isAttachedToWindow());
		} finally {
			System.clearProperty("anythink.express.to-native-1");
		}
	}

	@Test
	public void iconShowsItsGifAndOpensItsPage() throws Exception {
		Activity a = host();
		Heard heard = new Heard();
		new YdIcon.Builder(a).setKey("YD_ICON_KEY").setIconListener(heard.as(AdViewIconListener.class)).build().requestIcon();
		heard.waitFor("onAdDisplay");
		// The icon arrives as a ViewGroup whose first child must be an ImageView.
		ViewGroup icon = heard.arg("onAdDisplay", 0);
		content(a).addView(icon);
		assertTrue(icon.getChildAt(0) instanceof ImageView);
		AppRun.until(() -> reports("log/newMimpr/v3", "creative", "icon1") == 1, 10000);
		assertTrue(click(icon));
		AppRun.until(() -> reports("log/newMclick/v3", "creative", "icon1") == 1, 10000);
		assertEquals(YdH5Activity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** The self-served screen ad with its logo counts down, is clicked, and the caller's skip view ends it. */
	@Test
	public void screenCountsDownAndSkips() throws Exception {
		Activity a = host();
		FrameLayout box = new FrameLayout(a);
		// The container spans a full 1080 by 1920 screen; the skip view is the caller's own, added
		// beside it.
		content(a).addView(box, new ViewGroup.LayoutParams(1080, 1920));
		TextView skip = new TextView(a);
		skip.setText("跳过");
		content(a).addView(skip);
		Heard heard = new Heard();
		new YdScreen.Builder(a).setKey("YD_SCREEN_KEY").setContainer(box).setSkipView(skip).setScreenListener(heard.as(AdViewScreenListener.class))
				.build().requestScreen();
		heard.waitFor("onAdDisplay");
		heard.waitFor("onAdTick");
		// The first tick reports 5, the countdown's starting second.
		assertEquals(Integer.valueOf(5), heard.arg("onAdTick", 0));
		ViewGroup ad = (ViewGroup) box.getChildAt(0);
		// The second child is the logo image; the poll waits until it has a drawable before
		// clicking the first child.
		AppRun.until(() -> ((ImageView) ad.getChildAt(1)).getDrawable() != null, 10000);
		assertTrue(click(ad.getChildAt(0)));
		heard.waitFor("onAdClick");
		AppRun.until(() -> reports("log/newMimpr/v3", "creative", "screen1") == 1 && reports("log/newMclick/v3", "creative", "screen1") == 1, 10000);
		// The skip view is clicked directly; it is not an ad view, so no click gap is needed.
		skip.performClick();
		heard.waitFor("onAdSkipped");
	}

	/** No network serves type 99: the rations roll over to the self-served request (mview), whose creative shows. */
	@Test
	public void screenFromTheSelfServedRequest() throws Exception {
		place("YD_SCREEN_KEY").addProperty("serve", "network");
		Activity a = host();
		FrameLayout box = new FrameLayout(a);
		content(a).addView(box, new ViewGroup.LayoutParams(1080, 1920));
		Heard heard = new Heard();
		new YdScreen.Builder(a).setKey("YD_SCREEN_KEY").setContainer(box).setScreenListener(heard.as(AdViewScreenListener.class))
				.build().requestScreen();
		heard.waitFor("onAdDisplay");
		heard.waitFor("onAdTick");
		// The fallback must place exactly one ad view in the container.
		assertEquals(1, box.getChildCount());
		// screen1 clicks from the other screen test stay in the store, so this baseline makes the
		// check > clicks instead of == 1.
		int clicks = reports("log/newMclick/v3", "creative", "screen1");
		assertTrue(click(box.getChildAt(0)));
		heard.waitFor("onAdClick");
		AppRun.until(() -> reports("log/newMclick/v3", "creative", "screen1") > clicks, 10000);
	}

	/** Each network's draw videos, each with its "AD" label, the first put into the caller's container, shown and clicked. */
	@Test
	public void drawVideoFromEachNetwork() throws Exception {
		String[][] networks = {{"广点通", "gdt-draw-1"}, {"快手", "4001"}};
		for (String[] network : networks) {
			only("YD_DRAW_VIDEO_KEY", network[0]);
			Activity a = host();
			FrameLayout box = new FrameLayout(a);
			content(a).addView(box, new ViewGroup.LayoutParams(1080, 1920));
			Heard heard = new Heard();
			// Two videos are asked for; the SDK itself puts the first into the container, as the
			// assertion after onAdViewLoaded checks.
			new YdDrawVideo.Builder(a).setKey("YD_DRAW_VIDEO_KEY").setContainer(box).setAdCount(2)
					.setDrawVideoListener(heard.as(AdViewDrawVideoListener.class)).build().requestDrawVideo();
			heard.waitFor("onAdViewLoaded");
			List<View> videos = heard.arg("onAdViewLoaded", 0);
			assertEquals(network[0], 2, videos.size());
			assertEquals(network[0], videos.get(0), box.getChildAt(0));
			// Each network's video must carry the label text checked here.
			assertTrue(network[0], AppRun.texts(videos.get(0)).contains("AD"));
			heard.waitFor("onAdShow");
			assertTrue(network[0], click(videos.get(0)));
			heard.waitFor("onAdClick");
			// Only the impression is polled, keyed by this round's ad place id.
			AppRun.until(() -> reports("log/newMimpr/v3", "adPlaceId", network[1]) == 1, 10000);
		}
	}
}
