package com.zentevex.october;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the stand-in backend, then the app as a user starts it: consent, first-run guide, home;
 * then a second start with the splash ad that the backend's guide reply selects. Screens go to target/screens/.
 * Not a test of its own: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		AppRun.backend();
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		AppRun.until(() -> true, 300);
		AppRun.screen(launch, "01-consent");
		AppRun.latestDialog().findViewById(R.id.tvConfirm).performClick();
		ViewPager guide = launch.findViewById(R.id.viewpager);
		AppRun.until(() -> guide.getAdapter() != null && guide.getChildCount() > 0, 10000);
		AppRun.screen(launch, "02-guide");
		guide.setCurrentItem(4);
		AppRun.until(() -> true, 300);
		AppRun.lastGuidePage(guide).performClick();
		Activity main = next(launch, "03-home");
		AppRun.until(() -> AppRun.texts(main.getWindow().getDecorView()).contains("西湖环湖垃圾清捡"), 15000);
		AppRun.screen(main, "03-home");

		LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		ViewGroup ads = again.findViewById(R.id.out_ad);
		AppRun.until(() -> (ads != null && ads.getChildCount() > 0) || shadowOf(again).peekNextStartedActivity() != null, 15000);
		AppRun.screen(again, "04-splash-ad");
		AppRun.until(() -> shadowOf(again).peekNextStartedActivity() != null, 15000);
		Activity home = next(again, "05-home");
		AppRun.until(() -> AppRun.texts(home.getWindow().getDecorView()).contains("首页"), 15000);
		AppRun.screen(home, "05-home");
	}

	private static Activity next(Activity from, String name) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		System.out.println("== " + name + ": " + intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}
}
