/*
 * Robolectric tests start LaunchActivity as a later start with the backend's guide reply naming an
 * ad source, wait for the splash container R.id.out_ad to show an ad or stay empty, then check
 * that MainActivity starts next. The tests share the backend store: they change the adPlaces entry
 * under PLACE and the guide's third_advert_source, and restore() resets both after each test.
 */
package com.zentevex.october;

import android.view.ViewGroup;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J01's splash ads: the route that the guide reply's third_advert_source selects shows its ad, then home. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
	private static final String PLACE = "YOUR_YD_SPREAD_KEY";
	/**
	 * Holds the adPlaces entry that failedAdGoesOnToHome removes, so restore() can put it back; it
	 * stays null otherwise.
	 */
	private JsonObject savedPlace;

	@BeforeClass
	public static void backend() throws Exception {
		AppRun.backend();
	}

	@After
	public void restore() {
		// start() overwrites the source on every test, and the backend store outlives each test,
		// so it is reset to "3" here.
		AppRun.backend.store.object("guide").addProperty("third_advert_source", "3");
		if (savedPlace != null) {
			AppRun.backend.store.object("adPlaces").add(PLACE, savedPlace);
		}
	}

	/** A start after the first: consent given and the guide seen, so LaunchActivity asks for the splash. */
	private LaunchActivity start(String adSource) {
		AppRun.startedBefore();
		AppRun.backend.store.object("guide").addProperty("third_advert_source", adSource);
		return Robolectric.buildActivity(LaunchActivity.class).setup().get();
	}

	private void showsAdThenHome(LaunchActivity launch, String adText) throws Exception {
		ViewGroup ads = launch.findViewById(R.id.out_ad);
		// The ad text must appear first; only then is the wait for the next screen meaningful.
		AppRun.until(() -> AppRun.texts(ads).contains(adText), 15000);
		AppRun.until(() -> shadowOf(launch).peekNextStartedActivity() != null, 15000);
		assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Reports from earlier tests stay in the store, so callers compare counts taken before and
	 * after a start rather than absolute numbers.
	 */
	private int reports(String log) {
		int n = 0;
		for (com.google.gson.JsonElement e : AppRun.backend.store.list("adReports")) {
			n += e.getAsJsonObject().get("log").getAsString().equals(log) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void ydRationPicksTheNetworkAndReportsTheImpression() throws Exception {
		AppRun.backend.store.object("adPlaces").getAsJsonObject(PLACE).addProperty("serve", "network");
		int before = reports("log/newMimpr/v3");
		showsAdThenHome(start("3"), "广告");
		assertTrue(reports("log/newMimpr/v3") > before);
	}

	@Test
	public void ydSelfServedCreativeShows() throws Exception {
		AppRun.backend.store.object("adPlaces").getAsJsonObject(PLACE).addProperty("serve", "creative");
		try {
			int before = reports("log/newMimpr/v3");
			LaunchActivity launch = start("4");
			ViewGroup ads = launch.findViewById(R.id.out_ad);
			AppRun.until(() -> ads.getChildCount() > 0 && reports("log/newMimpr/v3") > before, 15000);
			AppRun.until(() -> shadowOf(launch).peekNextStartedActivity() != null, 15000);
		} finally {
			// restore() does not reset "serve", so this test sets it back itself.
			AppRun.backend.store.object("adPlaces").getAsJsonObject(PLACE).addProperty("serve", "network");
		}
	}

	@Test
	public void adHubsSplashShows() throws Exception {
		showsAdThenHome(start("1"), "广告");
	}

	@Test
	public void failedAdGoesOnToHome() throws Exception {
		// remove returns the removed entry, kept so the place exists again for later tests.
		savedPlace = AppRun.backend.store.object("adPlaces").remove(PLACE).getAsJsonObject();
		LaunchActivity launch = start("5");
		AppRun.until(() -> shadowOf(launch).peekNextStartedActivity() != null, 15000);
		assertEquals(0, ((ViewGroup) launch.findViewById(R.id.out_ad)).getChildCount());
		assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
	}
}
