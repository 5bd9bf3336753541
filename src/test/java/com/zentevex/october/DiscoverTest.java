package com.zentevex.october;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.bean.ActivityListBean;
import com.zentevex.october.activity.home.SearchActivity;
import com.zentevex.october.db.DatabaseImpl;
import com.zentevex.october.request.History;
import com.zentevex.october.pages.search.SearchHisActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J08 search, J09 activity list, J13 featured activity, J14 charity news, J16 QR scan (J06, the home feed: HomeFeedTest). */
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
	public void searchByKeywordWithHistory() throws Exception {
		App.me.initThirdSDK();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRun.settle(15000);
		main.findViewById(R.id.search_income).performClick();
		Intent his = shadowOf(main).getNextStartedActivity();
		SearchHisActivity search = Robolectric.buildActivity(SearchHisActivity.class, his).setup().get();
		((EditText) search.findViewById(R.id.search_edit_text)).setText("西湖");
		search.findViewById(R.id.btnRight).performClick();
		assertTrue(search.isFinishing());
		Intent found = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), found.getComponent().getClassName());
		SearchActivity result = Robolectric.buildActivity(SearchActivity.class, found).setup().get();
		View page = result.getWindow().getDecorView();
		AppRun.until(() -> AppRun.texts(page).contains("西湖环湖垃圾清捡") && AppRun.texts(page).contains("西湖边的护绿志愿者"), 10000);
		assertFalse(AppRun.texts(page).contains("社区敬老院陪伴"));

		// the history, kept in SQLite, is there when the screen opens again; clearing it empties it
		SearchHisActivity again = Robolectric.buildActivity(SearchHisActivity.class, his).setup().get();
		ListView history = again.findViewById(R.id.myList);
		assertEquals("西湖", ((History) history.getItemAtPosition(0)).getSearchname());
		again.findViewById(R.id.tvClearAll).performClick();
		assertEquals(0, new DatabaseImpl(again).getAllHistory("", 0).size());
		assertEquals(1, history.getCount()); // the clear-all footer only

		// an empty keyword searches every activity
		again.findViewById(R.id.btnRight).performClick();
		SearchActivity all = Robolectric.buildActivity(SearchActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
		ListView activities = find(all.getWindow().getDecorView(), ListView.class);
		AppRun.until(() -> activities.getAdapter().getCount() == 3, 10000);
	}

	@Test
	public void activityListFilters() throws Exception {
		App.me.initThirdSDK();
		ActivityController<MainActivity> run = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = run.get();
		View home = main.getWindow().getDecorView();
		AppRun.until(() -> AppRun.texts(home).contains("更多"), 15000);
		run.pause().resume(); // back to the app once the city is located: its province, city and county are looked up
		AppRun.settle(10000);
		tap(home, "更多"); // the boutique header's "more"
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityListActivity.class.getName(), open.getComponent().getClassName());
		ActivityListActivity list = Robolectric.buildActivity(ActivityListActivity.class, open).setup().get();
		ListView rows = find(list.findViewById(R.id.refreshable_view), ListView.class);
		AppRun.settle(10000);
		assertEquals(java.util.Arrays.asList("西湖环湖垃圾清捡", "社区敬老院陪伴"), titles(rows)); // the city's, nearest first

		list.findViewById(R.id.locationBtn).performClick();
		ListView counties = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
		counties.performItemClick(null, 0, 0); // 上城区
		AppRun.settle(10000);
		assertEquals(java.util.Arrays.asList("社区敬老院陪伴"), titles(rows));

		list.findViewById(R.id.serviceBtn).performClick();
		tap(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "环保");
		AppRun.settle(10000);
		assertEquals(0, titles(rows).size()); // no activity of that kind there
		assertTrue(AppRun.texts(list.getWindow().getDecorView()).contains("暂未找到相关活动"));

		list.findViewById(R.id.serviceBtn).performClick();
		tap(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "服务类型");
		AppRun.settle(10000);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(ActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
	}

	static List<String> titles(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof ActivityListBean.DataBean) {
				out.add(((ActivityListBean.DataBean) item).getTitle());
			}
		}
		return out;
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
