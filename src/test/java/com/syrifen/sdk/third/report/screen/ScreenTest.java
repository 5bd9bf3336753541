/*
 * Robolectric tests for the lock screen activity, built from an InitConfig that Gson parses out of
 * a short JSON string, and for its on/off switch activity. Each test makes its intent with
 * ScreenActivityOne.createIntent, builds the activity through setup, then checks views and acts
 * through taps, direct touch events or dialog buttons found by their text. Activities started from
 * a screen are read back from the Robolectric shadow's started-intent queue rather than run.
 */
package com.syrifen.sdk.third.report.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dorvanor.sdk.R;
import com.dorvanor.sdk.utils.ScreenSettings;
import com.google.gson.Gson;
import com.syrifen.sdk.third.report.notify.InitConfig;
import com.syrifen.sdk.third.report.screen.view.PagerLayout;
import com.zentevex.october.AppRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** com.syrifen: the lock screen (clock, two float icons, the web feed, swipe to unlock) and its on/off switch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the switch page is saved as it looks
public class ScreenTest {
	@BeforeClass
	public static void backend() throws Exception {
		AppRun.backend();
	}

	@Test
	public void lockScreenShowsItsIconsAndFeedThenSwipeUnlocks() throws Exception {
		// Gson accepts this lenient JSON with unquoted keys and single quotes; screenStatus 1
		// keeps the screen open, while the last test shows 0 closes it.
		InitConfig config = new Gson().fromJson("{screenStatus:1, appKey:'k1', webUrl:'http://127.0.0.1:18080/base/page.html',"
				+ " iconPositionId1:'icon-1', iconPositionId2:'icon-2', showSetting:1}", InitConfig.class);
		Intent intent = ScreenActivityOne.createIntent(RuntimeEnvironment.getApplication(), config, "", "com.android.launcher");
		ScreenActivityOne screen = Robolectric.buildActivity(ScreenActivityOne.class, intent).setup().get();
		assertFalse(screen.isFinishing());
		assertTrue(((android.widget.TextView) screen.findViewById(R.id.txt_time)).getText().toString().matches("\\d{1,2}:\\d{2}.*"));
		ViewGroup first = screen.findViewById(R.id.first_buoy), second = screen.findViewById(R.id.second_buoy);
		// The two icon containers fill in later, so this polls for up to 10000 ms until both have
		// at least one child.
		AppRun.until(() -> first.getChildCount() > 0 && second.getChildCount() > 0, 10000);
		ViewGroup web = screen.findViewById(R.id.screen_web_layout);
		// The feed container's first child is the WebView; the shadow reports the URL it was last
		// asked to load.
		assertEquals("http://127.0.0.1:18080/base/page.html", shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl());
		ImageView settings = screen.findViewById(R.id.switch_goto_screen_setting); // showSetting 1: the entry to the switch page
		assertTrue(AppRun.onScreen(settings) && settings.getDrawable() != null);
		AppRun.tap(settings);
		shadowOf(Looper.getMainLooper()).idle();
		// The tap only queues the start intent, and getNextStartedActivity reads it without
		// creating ScreenSwitchActivity.
		assertEquals(ScreenSwitchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		PagerLayout pager = screen.findViewById(R.id.screen_view);
		// Drags run horizontally at mid-height from 10% of the width; with a width of 1000 px, the
		// short drag covers 100 to 200 px and the long one 100 to 800 px.
		float y = pager.getHeight() / 2f, w = pager.getWidth();
		swipe(pager, y, w * 0.1f, w * 0.2f); // a short drag springs back
		assertFalse(screen.isFinishing());
		swipe(pager, y, w * 0.1f, w * 0.8f);
		assertTrue(screen.isFinishing());
	}

	/** The page's height for a short feed is the screen below the clock, in pixels; once the feed is opened, the page's late call changes nothing. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "xhdpi")
	public void shortFeedFillsTheScreenAndALateResizeAfterOpeningIt() throws Exception {
		InitConfig config = new Gson().fromJson("{screenStatus:1, appKey:'k1', webUrl:'http://127.0.0.1:18080/base/page.html'}", InitConfig.class);
		ScreenActivityOne screen = Robolectric.buildActivity(ScreenActivityOne.class,
				ScreenActivityOne.createIntent(RuntimeEnvironment.getApplication(), config, "", "")).setup().get();
		ViewGroup web = screen.findViewById(R.id.screen_web_layout);
		// A feed height of 10 is shorter than the space left below the clock. The expected height
		// is the display height minus the header, so 1920 minus a 300 px header gives 1620.
		screen.resize(10);
		int below = screen.getResources().getDisplayMetrics().heightPixels - screen.findViewById(R.id.screen_head_layout).getHeight();
		assertEquals(below, web.getChildAt(0).getLayoutParams().height);
		// Child 1 of the feed container is the cover over the WebView at child 0.
		AppRun.tap(web.getChildAt(1)); // the cover over the feed opens it in its own page
		shadowOf(Looper.getMainLooper()).idle();
		// The same call once the feed has been opened; the test checks only that the screen is
		// still open afterwards.
		screen.resize(10);
		assertFalse(screen.isFinishing());
	}

	/**
	 * Sends down, a midpoint move, a move to the end and up, all sharing downTime t and 50 ms
	 * apart at one y, so the pager sees movement before the release.
	 */
	private static void swipe(PagerLayout pager, float y, float from, float to) {
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, to, y, 0));
	}

	/** A config that turns the lock screen off closes it at once. */
	@Test
	public void switchTurnsTheLockScreenOffAndOnAskingForTheOverlayRight() throws Exception {
		InitConfig off = new Gson().fromJson("{screenStatus:0, appKey:'k1', webUrl:'http://127.0.0.1:18080/base/page.html'}", InitConfig.class);
		Intent intent = ScreenActivityOne.createIntent(RuntimeEnvironment.getApplication(), off, "", "");
		// With screenStatus 0, the activity is already finishing once setup returns.
		assertTrue(Robolectric.buildActivity(ScreenActivityOne.class, intent).setup().get().isFinishing());

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Only records a start intent on host; the next line builds the switch activity from that
		// intent.
		ScreenSwitchActivity.gotoActivity(host);
		ScreenSwitchActivity settings = Robolectric.buildActivity(ScreenSwitchActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		CheckBox toggle = settings.findViewById(R.id.bxm_switch_screen);
		AppRun.screen(settings, "screen-switch");
		assertEquals("锁屏保护", toggle.getText().toString()); // the switch says what it turns on
		assertNotNull(((ImageButton) settings.findViewById(R.id.btn_back)).getDrawable()); // the back button shows a shape
		// on by default, without the overlay right: the dialog asks for it
		assertTrue(toggle.isChecked());
		// The overlay right is not granted, so opening the page shows a dialog; its cancel button
		// clears the toggle and the stored setting.
		ArrayList<android.view.View> cancel = new ArrayList<>();
		AppRun.latestDialog().getWindow().getDecorView().findViewsWithText(cancel, "取消", android.view.View.FIND_VIEWS_WITH_TEXT);
		cancel.get(0).performClick();
		assertFalse(toggle.isChecked());
		assertFalse(ScreenSettings.isScreenEnabled(settings));

		// The setting is stored at once, before the overlay dialog is answered.
		toggle.performClick();
		assertTrue(ScreenSettings.isScreenEnabled(settings));
		ArrayList<android.view.View> open = new ArrayList<>();
		AppRun.latestDialog().getWindow().getDecorView().findViewsWithText(open, "去开启", android.view.View.FIND_VIEWS_WITH_TEXT);
		open.get(open.size() - 1).performClick(); // the button, below the message that names it
		// The switch page then asks the system overlay-permission screen for the right.
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(settings).getNextStartedActivity().getAction());
	}
}
