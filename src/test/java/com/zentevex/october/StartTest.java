package com.zentevex.october;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.zentevex.october.activity.home.newhome.header.HomeShowHeader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J01: the start, from the privacy consent to the home feed. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@BeforeClass
	public static void backend() throws Exception {
		AppRun.backend();
	}

	@Test
	public void consentGuideThenHomeFeedFromTheBackend() throws Exception {
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		AppRun.latestDialog().findViewById(R.id.tvConfirm).performClick();
		ViewPager guide = launch.findViewById(R.id.viewpager);
		AppRun.until(() -> guide.getAdapter() != null, 10000);
		assertEquals(5, guide.getAdapter().getCount());
		guide.setCurrentItem(4);
		AppRun.until(() -> guide.getChildCount() > 0, 2000);
		AppRun.lastGuidePage(guide).performClick();

		Intent next = shadowOf(launch).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		AppRun.until(() -> AppRun.texts(main.getWindow().getDecorView()).contains("西湖环湖垃圾清捡"), 15000);

		// started again in the same process: the new feed's show header is made before its data arrives, while the
		// first feed's show carousel steps on
		AppRun.until(() -> HomeShowHeader.runnable != null, 10000);
		HomeShowHeader.getHeaderView(main, null, main.findViewById(R.id.recycler_view));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HomeShowHeader.Time));
		MainActivity again = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		AppRun.until(() -> AppRun.texts(again.getWindow().getDecorView()).contains("西湖环湖垃圾清捡"), 15000);
	}

	/** The city's own splash ad: 跳过 opens home once, and its countdown, ended, opens no second home. */
	@Test
	public void skipOpensHomeOnce() throws Exception {
		AppRun.startedBefore();
		JsonObject guide = AppRun.backend.store.object("guide");
		guide.addProperty("status", true);
		guide.addProperty("city_advert_source", "1");
		guide.addProperty("city_advert_startup_times", "1"); // the city's ad until the first start after it
		guide.getAsJsonObject("data").addProperty("thumb", "http://127.0.0.1:18080/ad/placeholder.png");
		guide.getAsJsonObject("data").addProperty("new_thumb", "http://127.0.0.1:18080/ad/placeholder.png");
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		View skip = launch.findViewById(R.id.return_time);
		AppRun.until(() -> AppRun.onScreen(skip), 10000); // from the countdown's first second, "3s 跳过"
		SignTest.tap(skip);
		AppRun.next(launch, MainActivity.class);
		long end = System.currentTimeMillis() + 5000; // past the countdown's 4 s
		AppRun.until(() -> System.currentTimeMillis() > end, 6000);
		assertNull(shadowOf(launch).getNextStartedActivity());
	}

	/** The city's splash without its ad: the start goes on to home. */
	@Test
	public void citySplashWithoutAdOpensHome() throws Exception {
		AppRun.startedBefore();
		JsonObject guide = AppRun.backend.store.object("guide");
		guide.addProperty("status", true);
		guide.addProperty("city_advert_source", "1");
		JsonElement ad = guide.remove("data");
		try {
			LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
			AppRun.until(() -> shadowOf(launch).peekNextStartedActivity() != null, 10000);
			AppRun.next(launch, MainActivity.class);
		} finally {
			guide.add("data", ad);
		}
	}

	@Test
	public void declinedConsentFinishes() throws Exception {
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		AppRun.latestDialog().findViewById(R.id.tv_cancel).performClick();
		assertTrue(launch.isFinishing());
		assertEquals(null, shadowOf(launch).getNextStartedActivity());
	}
}
