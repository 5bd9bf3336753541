package com.zentevex.october;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zentevex.october.activity.HXSystemMessageAcitivity;
import com.zentevex.october.activity.home.LoveRankAcitivity;
import com.zentevex.october.activity.qrc.OrderListActivity;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.activity.personal.HoursPublicAcitivity;
import com.zentevex.october.fragment.ConversationListFragment;
import com.zentevex.october.fragment.OrganizationRankFragment;
import com.zentevex.october.fragment.PersonalRankFragment;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24, J23, the ranking and J11's team chat: messages, a volunteer's card, the ranking, an activity group's chat. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the saved screens are drawn
public class MessageTest {
	@BeforeClass
	public static void backend() throws Exception {
		AppRun.backend();
	}

	@Test
	public void systemMessageOpensItsHoursPublicityAndReadingItClearsTheDot() throws Exception {
		MainActivity main = loggedIn("13800000001", "Abc12345");
		AppRun.settle(10000); // 张三's face is registered: no face check due, and the pages start at the window's top
		assertFalse(main.findViewById(R.id.face_tips).isShown());
		assertEquals(AppRun.bounds(main.findViewById(android.R.id.content)).top, AppRun.bounds(main.findViewById(R.id.frameLayout)).top);
		main.findViewById(R.id.love_ranking).performClick();
		View tab = ShowTest.fragment(main, ConversationListFragment.class).getView();
		View dot = tab.findViewById(R.id.new_system);
		AppRun.until(() -> dot.getVisibility() == View.VISIBLE && AppRun.texts(tab).contains("西湖景区文明引导"), 10000);

		tab.findViewById(R.id.list_itease_layout).performClick();
		HXSystemMessageAcitivity notices = Robolectric.buildActivity(HXSystemMessageAcitivity.class,
				AppRun.next(main, HXSystemMessageAcitivity.class)).setup().get();
		ListView list = notices.findViewById(R.id.listView);
		AppRun.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2, 10000);
		assertTrue(AppRun.texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).contains("3.0"));
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		HoursPublicAcitivity publicity = Robolectric.buildActivity(HoursPublicAcitivity.class,
				AppRun.next(notices, HoursPublicAcitivity.class)).setup().get();
		AppRun.until(() -> AppRun.texts(publicity.getWindow().getDecorView()).contains("张三"), 10000);

		ShowTest.fragment(main, ConversationListFragment.class).onResume(); // back on the tab: the notice is read
		AppRun.until(() -> dot.getVisibility() == View.INVISIBLE, 10000);
	}

	@Test
	public void payAssistantShowsTheNewestOrderAndOpensTheOrders() throws Exception {
		MainActivity main = loggedIn("13800000002", "Xyz67890"); // 李四 has a wallet with an order
		View tip = main.findViewById(R.id.face_tips); // and no registered face: the face check's tip over the pages, just above the tabs
		AppRun.until(tip::isShown, 10000);
		assertNotNull(((ImageView) tip).getDrawable()); // it has a picture to show
		Rect tipAt = AppRun.bounds(tip);
		assertTrue(AppRun.bounds(main.findViewById(R.id.frameLayout)).contains(tipAt) && tipAt.bottom == AppRun.bounds(main.findViewById(R.id.rg_tab)).top);
		SignTest.tap(main.findViewById(R.id.love_ranking)); // the tabs still take taps
		View tab = ShowTest.fragment(main, ConversationListFragment.class).getView();
		View assistant = tab.findViewById(R.id.pay_aider);
		AppRun.until(() -> assistant.getVisibility() == View.VISIBLE && AppRun.texts(assistant).contains("西湖书店") // the entry shows it
				&& tab.findViewById(R.id.pay_aider_new_system).getVisibility() == View.VISIBLE, 10000);
		SignTest.tap(assistant);
		OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, AppRun.next(main, OrderListActivity.class)).setup().get();
		View screen = orders.getWindow().getDecorView();
		AppRun.until(() -> ShowTest.laidOut(screen) && AppRun.texts(screen).toString().contains("西湖书店"), 10000);

		// a session that the server no longer knows: the pay check's reply has no status, and the entry stays
		App.me.mSharedPreferences.edit().putString("KEY_LOGIN_TOKEN", "expired").commit();
		SignTest.tap(main.findViewById(R.id.rb_home));
		SignTest.tap(main.findViewById(R.id.love_ranking));
		AppRun.settle(10000);
		assertTrue(assistant.isShown());
	}

	@Test
	public void aVolunteersCardFromAShowCountsTheLikeAndTheFollow() throws Exception {
		MainActivity main = ShowTest.showsTab("13800000001", "Abc12345");
		ListView all = ShowTest.list(ShowTest.showsPager(main), 0);
		AppRun.until(() -> all.getAdapter().getCount() == 2, 10000);
		ShowTest.row(all, 1).findViewById(R.id.ivHead).performClick(); // the author's avatar: 李四's card
		Intent open = AppRun.next(main, MyNameCardActivity.class);
		MyNameCardActivity card = Robolectric.buildActivity(MyNameCardActivity.class, open).setup().get();
		View screen = card.getWindow().getDecorView();
		AppRun.until(() -> ShowTest.laidOut(screen) && AppRun.texts(screen).containsAll(Arrays.asList("小李", "0.0小时", "公益秀", "获赞", "粉丝")), 10000);

		for (String word : new String[]{"点赞", "关注"}) { // the like, and the follow, tapped on their words
			ArrayList<View> found = new ArrayList<>();
			screen.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
			assertEquals(1, found.size());
			SignTest.tap(found.get(0));
		}
		AppRun.settle(10000);
		String zyz = "\"zyzid\":\"10001\",\"type\":\"zyz\",\"type_id\":\"10002\"";
		assertTrue(AppRun.backend.store.list("clicks").toString().contains(zyz));
		assertTrue(AppRun.backend.store.list("follows").toString().contains(zyz));
		MyNameCardActivity again = Robolectric.buildActivity(MyNameCardActivity.class, open).setup().get();
		View counted = again.getWindow().getDecorView();
		AppRun.until(() -> ShowTest.laidOut(counted) && Collections.frequency(AppRun.texts(counted), "1") == 2, 10000);
	}

	@Test
	public void rankingPushOpensThePeopleAndOrganisationRankingsOfTheYear() throws Exception {
		AppRun.startedBefore();
		App.me.initThirdSDK();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRun.settle(15000);
		PushManager.deliver(new GTTransmitMessage("task1", "msg1", "{\"category\":\"applink_ranking_list\"}".getBytes()));
		AppRun.until(() -> shadowOf(App.me).peekNextStartedActivity() != null, 5000);
		LoveRankAcitivity rank = Robolectric.buildActivity(LoveRankAcitivity.class, shadowOf(App.me).getNextStartedActivity()).setup().get();
		View screen = rank.getWindow().getDecorView();
		// the year's page: the hours that the sign-outs of Hangzhou's volunteers credited this year
		ViewPager periods = ((Fragment) fragmentOf(rank, PersonalRankFragment.class)).getView().findViewById(R.id.view_pager);
		AppRun.until(() -> AppRun.texts(screen).contains("月榜"), 5000);
		periods.setCurrentItem(1);
		AppRun.until(() -> ShowTest.laidOut(screen) && AppRun.texts(screen).containsAll(Arrays.asList("张三", "5.0时", "王五", "4.0时", "赵六")), 10000);

		JsonObject chaoyang = AppRun.backend.store.find("signs", "card_activityid", "c3");
		chaoyang.addProperty("hours", 0); // 朝阳区文明办's hours not credited: two organisations this year
		SignTest.tap(rank.findViewById(R.id.right_item)); // 组织榜, the title bar's right item
		ViewPager organisations = ((Fragment) fragmentOf(rank, OrganizationRankFragment.class)).getView().findViewById(R.id.view_pager);
		organisations.setCurrentItem(1, false); // at once: Robolectric draws no frames, which a smooth scroll needs
		AppRun.until(() -> ShowTest.laidOut(screen) && AppRun.texts(screen).containsAll(Arrays.asList("西湖区志愿者协会", "4.5时", "上城区红十字会")), 10000);
		// two organisations this year: both on the podium, which the list's empty message leaves showing
		for (String name : Arrays.asList("西湖区志愿者协会", "上城区红十字会")) {
			ArrayList<View> seen = new ArrayList<>();
			screen.findViewsWithText(seen, name, View.FIND_VIEWS_WITH_TEXT);
			assertTrue(name, seen.stream().anyMatch(AppRun::onScreen));
		}
		AppRun.screen(rank, "ranking-organisations-year");
		chaoyang.addProperty("hours", 2.0);
	}

	static Object fragmentOf(android.support.v4.app.FragmentActivity a, Class<?> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The app started before, its main screen, the volunteer 张三 logged in. */
	static MainActivity loggedIn(String user, String password) throws Exception {
		AppRun.startedBefore();
		App.me.initThirdSDK();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRun.settle(15000);
		LoginActivity login = LoginTest.logIn(user, password);
		AppRun.until(login::isFinishing, 10000);
		return main;
	}
}
