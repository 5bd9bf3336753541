package com.zentevex.october;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentevex.october.pages.areafilter.AreaFilterActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J07: choose the city in the home title's picker; the home feed reloads for that city. */
@RunWith(RobolectricTestRunner.class)
public class AreaTest {
	@BeforeClass
	public static void backend() throws Exception {
		AppRun.backend();
	}

	@Test
	public void chosenCityReloadsTheHomeFeed() throws Exception {
		App.me.initThirdSDK(); // what LaunchActivity does once the privacy terms are accepted
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = main.getWindow().getDecorView();
		AppRun.until(() -> AppRun.texts(home).contains("西湖环湖垃圾清捡"), 15000);

		// the header's city name, tapped where it shows; the collapsed title's city (which opens the picker too) is hidden
		assertFalse(AppRun.onScreen(shownHome(main).findViewById(R.id.lin_city_top)));
		SignTest.tap(shownHome(main).findViewById(R.id.lin_city));
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(AreaFilterActivity.class.getName(), pick.getComponent().getClassName());
		AreaFilterActivity area = Robolectric.buildActivity(AreaFilterActivity.class, pick).setup().get();
		LinearLayout provinces = area.findViewById(R.id.llProvince);
		AppRun.until(() -> provinces.getChildCount() == 2, 10000);
		ArrayList<View> beijing = new ArrayList<>();
		provinces.findViewsWithText(beijing, "北京市", View.FIND_VIEWS_WITH_TEXT);
		((View) beijing.get(0).getParent()).performClick();
		GridView hot = area.findViewById(R.id.hot_city_in_recommend_grid);
		AppRun.until(() -> hot.getChildCount() == 1, 2000);
		hot.performItemClick(hot.getChildAt(0), 0, 0);

		assertTrue(area.isFinishing());
		assertEquals("110100", App.me.select_city.id);
		AppRun.until(() -> AppRun.texts(home).contains("图书馆阅读推广") && !AppRun.texts(home).contains("西湖环湖垃圾清捡"), 10000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the chosen city's pop-up ad comes 2 s later
		AppRun.settle(10000);
		assertTrue(ads().size() >= 2); // over the first city's: each closes with its own close button
		for (Dialog ad : ads()) {
			ad.findViewById(R.id.dialog_de).performClick();
		}
		assertTrue(ads().isEmpty());

		// located (location allowed), the picker offers the city the user is in: 杭州市, chosen with a tap
		shadowOf(App.me).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		SignTest.tap(shownHome(main).findViewById(R.id.lin_city));
		AreaFilterActivity located = Robolectric.buildActivity(AreaFilterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		TextView here = located.findViewById(R.id.current_location);
		AppRun.until(() -> here.getText().toString().equals("杭州市") && here.hasOnClickListeners(), 10000);
		SignTest.tap(here);
		assertTrue(located.isFinishing());
		assertEquals("330100", App.me.select_city.id);
	}

	/** The pop-up ads that show. */
	static List<Dialog> ads() {
		List<Dialog> out = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.dialog_de) != null) {
				out.add(d);
			}
		}
		return out;
	}

	/** The home tab that shows: a home whose tab list was rebuilt stays behind it, hidden, with the same ids. */
	static View shownHome(MainActivity main) {
		ViewGroup tabs = main.findViewById(R.id.frameLayout);
		for (int i = tabs.getChildCount() - 1; i > 0; i--) {
			if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) {
				return tabs.getChildAt(i);
			}
		}
		return tabs.getChildAt(0);
	}
}
