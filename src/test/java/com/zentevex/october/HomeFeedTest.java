package com.zentevex.october;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentevex.october.activity.WebArticleActivity;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.activity.home.HomeFragmentAdapter;
import com.zentevex.october.activity.home.newhome.HomeRecBannerView;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.pages.boutique.BoutiqueActivity;
import com.zentevex.october.pages.search.SearchHisActivity;
import com.zentevex.october.pages.web.WebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J06: the home feed for the chosen city, and where its items go (its own JVM: the feed's headers keep static state). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the folded header is checked by its pixels
public class HomeFeedTest {
	@BeforeClass
	public static void backend() throws Exception {
		AppRun.backend();
	}

	@Test
	public void homeFeedForTheCityAndItsJumps() throws Exception {
		App.me.initThirdSDK();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = main.getWindow().getDecorView();
		AppRun.until(() -> AppRun.texts(home).containsAll(Arrays.asList("西湖环湖垃圾清捡", "关于开展冬季志愿服务的通知",
				"志愿组织", "助老服务", "小张")), 15000);
		AppRun.settle(5000);
		for (String title : new String[]{"推荐", "专区"}) { // one strip of the tabs shows
			java.util.ArrayList<View> seen = new java.util.ArrayList<>();
			home.findViewsWithText(seen, title, View.FIND_VIEWS_WITH_TEXT);
			assertEquals(title, 1, seen.stream().filter(v -> AppRun.onScreen(v) && ((TextView) v).getText().toString().equals(title)).count());
		}
		ViewGroup frame = main.findViewById(R.id.frameLayout);
		ViewPager tabs = null;
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i).isShown()) {
				tabs = frame.getChildAt(i).findViewById(R.id.view_pager);
			}
		}
		AppRun.dragTo(((View) tabs.getParent()).findViewById(R.id.appBarLayout), main.findViewById(R.id.gongyi_show)); // the header folded
		shadowOf(Looper.getMainLooper()).idle();
		java.util.ArrayList<View> reload = new java.util.ArrayList<>(); // under 推荐's activities no 重新加载 shows
		home.findViewsWithText(reload, "重新加载", View.FIND_VIEWS_WITH_TEXT);
		for (View v : reload) {
			assertFalse(AppRun.onScreen(v));
		}
		View page = (View) tabs.getParent(), header = page.findViewById(R.id.magic_indicator4); // folded: the bar's tabs over the header's
		assertTrue(AppRun.onScreen(page.findViewById(R.id.magic_indicator)) && AppRun.onScreen(header));
		Bitmap seen = AppRun.pixels(home);
		header.setVisibility(View.INVISIBLE);
		assertTrue(seen.sameAs(AppRun.pixels(home))); // the header's tabs are not seen
		header.setVisibility(View.VISIBLE);

		main.findViewById(R.id.notice_rev).performClick();
		Intent news = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebArticleActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("n1", news.getStringExtra("id"));
		DiscoverTest.tap(home, "志愿组织"); // url_islogin 1: login first
		assertEquals(LoginActivity.class.getName(), DiscoverTest.next(main));
		DiscoverTest.tap(home, "助老服务"); // a tag naming an article by its id
		Intent article = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("ar1", article.getStringExtra(WebActivity.BUNDLE_KEY_ID));
		HomeRecBannerView bv = DiscoverTest.find(home, HomeRecBannerView.class);
		DiscoverTest.tapFirstClickable(bv);
		assertEquals(ActivityListActivity.class.getName(), DiscoverTest.next(main));

		// the city's pop-up ad, tapped, opens the featured activity that it names
		AppRun.until(() -> AppRun.latestDialog() != null && AppRun.latestDialog().isShowing()
				&& AppRun.latestDialog().findViewById(R.id.start_img) != null, 10000);
		View adPicture = AppRun.latestDialog().findViewById(R.id.start_img);
		AppRun.until(() -> AppRun.onScreen(adPicture) && ((ImageView) adPicture).getDrawable() != null, 10000); // its picture
		SignTest.tap(adPicture);
		Intent ad = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BoutiqueActivity.class.getName(), ad.getComponent().getClassName());

		main.findViewById(R.id.search_header).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View search = pop.getContentView().findViewById(R.id.search_action);
		shadowOf(Looper.getMainLooper()).idle(); // the pop-up is laid out
		SignTest.tap(search); // the middle of the row, where its picture and 搜索 lie
		assertEquals(SearchHisActivity.class.getName(), DiscoverTest.next(main));

		// the special area's tab of the home shown (getIndex4 replaced the first one): the city's activities; one
		// tapped opens its detail
		tabs.setCurrentItem(1);
		tabs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		tabs.layout(0, 0, 1080, 1920);
		AppRun.settle(10000);
		RecyclerView area = ((HomeFragmentAdapter) tabs.getAdapter()).getItem(1).getView().findViewById(R.id.recycler_view);
		area.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		area.layout(0, 0, 1080, 20000);
		assertTrue(AppRun.texts(area).toString(), AppRun.texts(area).containsAll(Arrays.asList("西湖环湖垃圾清捡", "社区敬老院陪伴", "春季植树护绿")));
		java.util.ArrayList<View> row = new java.util.ArrayList<>();
		area.findViewsWithText(row, "社区敬老院陪伴", View.FIND_VIEWS_WITH_TEXT);
		((View) row.get(0).getParent()).findViewById(R.id.item_all).performClick();
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("a2", detail.getStringExtra(ActivityDetailActivity.BUNDLE_KEY_ACTIVITY_ID));

		// the tag's article, named by its id alone, opens the page that the backend gives for it
		WebActivity articlePage = Robolectric.buildActivity(WebActivity.class, article).setup().get();
		AppRun.until(() -> LinkAndBridgeTest.lastScript(articlePage).startsWith("http://127.0.0.1:18080/page/register-guide"), 10000);
	}
}
