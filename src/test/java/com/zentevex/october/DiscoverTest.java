package com.zentevex.october;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.zentevex.october.activity.WebArticleActivity;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.activity.home.newhome.HomeRecBannerView;
import com.zentevex.october.pages.search.SearchHisActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J06 home feed, J08 search, J09 activity list, J13 featured activity, J14 charity news, J16 QR scan. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
	@BeforeClass
	public static void backend() throws Exception {
		AppRun.backend();
	}

	/**
	 * Taps the first view showing the text: the nearest view around it that takes a click, or its row in a list (a
	 * touch on the list at the row, as a finger gives it).
	 */
	static void tap(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertFalse("no view shows " + text, found.isEmpty());
		View v = found.get(0);
		while (!v.isClickable() && !(v.getParent() instanceof RecyclerView) && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		if (v.isClickable()) {
			v.performClick();
			return;
		}
		View list = (View) v.getParent();
		int[] at = new int[2], listAt = new int[2];
		v.getLocationOnScreen(at);
		list.getLocationOnScreen(listAt);
		float x = at[0] - listAt[0] + v.getWidth() / 2f, y = at[1] - listAt[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void homeFeedForTheCityAndItsJumps() throws Exception {
		App.me.initThirdSDK();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = main.getWindow().getDecorView();
		AppRun.until(() -> AppRun.texts(home).containsAll(java.util.Arrays.asList("西湖环湖垃圾清捡", "关于开展冬季志愿服务的通知",
				"志愿组织", "助老服务", "小张")), 15000);
		AppRun.settle(5000);
		AppRun.screen(main, "j06-home");
		assertFalse(AppRun.texts(home).contains("北京市志愿服务站点开放通知"));

		main.findViewById(R.id.notice_rev).performClick();
		Intent news = shadowOf(main).getNextStartedActivity();
		assertEquals(WebArticleActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("n1", news.getStringExtra("id"));
		tap(home, "志愿组织"); // url_islogin 1: login first
		assertEquals(com.zentevex.october.activity.login.LoginActivity.class.getName(), next(main));
		List<View> banner = new ArrayList<>();
		HomeRecBannerView bv = find(home, HomeRecBannerView.class);
		tapFirstClickable(bv);
		assertEquals(ActivityListActivity.class.getName(), next(main));

		main.findViewById(R.id.search_header).performClick();
		PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.search_action).performClick();
		assertEquals(SearchHisActivity.class.getName(), next(main));
	}

	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				T t = find(((android.view.ViewGroup) v).getChildAt(i), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	static boolean tapFirstClickable(View v) {
		if (v.hasOnClickListeners() && v.getVisibility() == View.VISIBLE) {
			v.performClick();
			return true;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				if (tapFirstClickable(((android.view.ViewGroup) v).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}
}
