package com.zentevex.october;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.zentevex.october.pages.main.gongyishow.GYShowDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20-J22: charity shows (公益秀) browsed, liked, commented, posted, deleted and reported. */
@RunWith(RobolectricTestRunner.class)
public class ShowTest {
	@BeforeClass
	public static void backend() throws Exception {
		AppRun.backend();
	}

	@Test
	public void showsTabListsTheCountryAndTheCityAndOpensAShow() throws Exception {
		MainActivity main = showsTab();
		ViewPager pager = showsPager(main);
		ListView all = list(pager, 0);
		AppRun.until(() -> all.getAdapter().getCount() == 2, 10000);
		assertTrue(AppRun.texts(row(all, 0)).contains("在图书馆给小朋友们读绘本。")); // newest first
		assertTrue(AppRun.texts(row(all, 1)).contains("杭州市·断桥"));

		pager.setCurrentItem(1); // 同城: the shows of Hangzhou
		ListView city = list(pager, 1);
		AppRun.until(() -> city.getAdapter().getCount() == 1, 10000);
		row(city, 0).performClick();
		GYShowDetailActivity detail = Robolectric.buildActivity(GYShowDetailActivity.class, next(main, GYShowDetailActivity.class)).setup().get();
		View screen = detail.getWindow().getDecorView();
		AppRun.until(() -> AppRun.texts(screen).contains("周末和伙伴们一起清捡西湖边的垃圾，湖水更清了。"), 10000);
		List<String> texts = AppRun.screen(detail, "show-detail");
		assertTrue(texts.containsAll(java.util.Arrays.asList("李四", "西湖环湖垃圾清捡", "8")));
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.btnRight).getVisibility()); // not one's own: no delete
	}

	/** The app started before (consent given, guide seen), its main screen on the tab "公益秀". */
	static MainActivity showsTab() throws Exception {
		AppRun.startedBefore();
		App.me.initThirdSDK();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRun.settle(15000);
		main.findViewById(R.id.gongyi_show).performClick();
		return main;
	}

	static ViewPager showsPager(MainActivity main) {
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof com.zentevex.october.fragment.GongyiShowViewController) {
				return f.getView().findViewById(R.id.view_pager);
			}
		}
		throw new AssertionError("no shows tab");
	}

	static ListView list(ViewPager pager, int page) throws Exception {
		AppRun.until(() -> pager.getChildCount() > page, 5000);
		View v = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
		return ((com.zentevex.pull2refreshlistcontainer.RefreshableListView) v.findViewById(R.id.refreshable_view)).getListView();
	}

	static View row(ListView list, int i) {
		View v = list.getAdapter().getView(i, null, list);
		v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		v.layout(0, 0, 1080, v.getMeasuredHeight());
		return v;
	}

	static Intent next(Activity from, Class<?> expected) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}
}
