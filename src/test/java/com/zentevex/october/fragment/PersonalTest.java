package com.zentevex.october.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zentevex.october.App;
import com.zentevex.october.AppRun;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.activity.personal.EnteredActivity;
import com.zentevex.october.activity.personal.EnteredGroupActivity;
import com.zentevex.october.activity.personal.MyArticleActivity;
import com.zentevex.october.activity.personal.MyCommentsAcitivity;
import com.zentevex.october.activity.personal.MyFollowActivity;
import com.zentevex.october.activity.personal.MySignAcitivity;
import com.zentevex.october.activity.personal.PersonalInfoActivity;
import com.zentevex.october.activity.qrc.NoCardManaActivity;
import com.zentevex.october.activity.vcard.VCardActivity;
import com.zentevex.october.activity.RongyuTimeAcitivity;
import com.zentevex.october.activity.personal.GongyiTimeAcitivity;
import com.zentevex.october.activity.personal.SettingCenter;
import com.zentevex.october.pages.main.personal.ChangeInfoAcitvity;
import com.zentevex.october.view.PublicHeader;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;
import com.zentevex.october.pages.main.personal.MyGongyiShowActivity;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.pages.main.personal.gongyi.GongyiListAcitvity;
import com.zentevex.october.pages.web.WebActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zentevex.october.AppRun.next;
import static org.robolectric.Shadows.shadowOf;

/** J25-J33: the me tab and the screens behind it, logged in through the login screen. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
	@BeforeClass
	public static void backend() throws Exception {
		AppRun.backend();
	}

	MainActivity main;

	/** A start after the first, on the home tab. */
	@Before
	public void start() throws Exception {
		AppRun.startedBefore();
		App.me.initThirdSDK();
		MainActivity.position = 0; // each test starts the app anew on its home tab, as a fresh process does
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRun.settle(15000);
	}

	/** The me tab asks for the login; logged in, the me tab shows. */
	void meTab(String user, String password) throws Exception {
		main.findViewById(R.id.rb_me).performClick();
		AppRun.logIn(main, user, password);
		main.findViewById(R.id.rb_me).performClick();
		AppRun.settle(15000);
	}

	void meTab() throws Exception {
		meTab("13800000001", "Abc12345");
	}

	/** J25: the dashboard shows the profile, counters, volunteer card and banner from the backend; each tile opens its screen. */
	@Test
	public void dashboardShowsTheProfileAndItsTilesOpenTheirScreens() throws Exception {
		meTab();
		TextView nick = main.findViewById(R.id.nick);
		AppRun.until(() -> nick.getText().toString().equals("小张"), 10000);
		List<String> texts = AppRun.screen(main, "me");
		assertTrue(texts.toString(), texts.contains("3301\t\t0619\t\t9000\t\t0123\t\t"));
		assertEquals("我的公益宣言", ((TextView) main.findViewById(R.id.motto)).getText().toString());
		int[] tiles = {R.id.llInfo, R.id.llPic1, R.id.llPic2, R.id.llPic3, R.id.vb_card, R.id.llGongyiCard, R.id.llGongyiShow,
				R.id.llBookedActivitys, R.id.llSignedActivitys, R.id.llJoinedGroup, R.id.llMyComments, R.id.my_follow, R.id.myarticle,
				R.id.llHelpCenter};
		Class<?>[] screens = {PersonalInfoActivity.class, GongyiListAcitvity.class, GongyiListAcitvity.class, GongyiListAcitvity.class,
				VCardActivity.class, MyNameCardActivity.class, MyGongyiShowActivity.class, EnteredActivity.class, MySignAcitivity.class,
				EnteredGroupActivity.class, MyCommentsAcitivity.class, MyFollowActivity.class, MyArticleActivity.class, WebActivity.class};
		for (int k = 0; k < tiles.length; k++) {
			main.findViewById(tiles[k]).performClick();
			next(main, screens[k]);
		}
		// the wallet tile asks the pay server (yfpay_isOpen): no wallet yet, its opening
		main.findViewById(R.id.llCardManagement).performClick();
		AppRun.until(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
		next(main, NoCardManaActivity.class);
	}

	/** J26: the nickname edited from the profile is kept by the backend and shows after reopening; an empty one is refused. */
	@Test
	public void profileEditIsKeptAndAnEmptyNicknameRefused() throws Exception {
		meTab();
		PersonalInfoActivity info = openInfo();
		info.findViewById(R.id.llNickname).performClick();
		ChangeInfoAcitvity change = Robolectric.buildActivity(ChangeInfoAcitvity.class, next(info, ChangeInfoAcitvity.class)).setup().get();
		((EditText) change.findViewById(R.id.edtContent)).setText("");
		change.findViewById(R.id.next_activity).performClick();
		AppRun.until(change::isFinishing, 10000);
		assertEquals("修改的内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals("小张", AppRun.backend().store.find("users", "zyzid", "10001").get("nickname").getAsString());

		info.findViewById(R.id.llNickname).performClick();
		change = Robolectric.buildActivity(ChangeInfoAcitvity.class, next(info, ChangeInfoAcitvity.class)).setup().get();
		((EditText) change.findViewById(R.id.edtContent)).setText("张志愿");
		change.findViewById(R.id.next_activity).performClick();
		AppRun.until(change::isFinishing, 10000);
		assertEquals("张志愿", AppRun.backend().store.find("users", "zyzid", "10001").get("nickname").getAsString());
		TextView nick = main.findViewById(R.id.nick);
		AppRun.until(() -> nick.getText().toString().equals("张志愿"), 10000);
		PersonalInfoActivity reopened = openInfo();
		assertEquals("张志愿", ((TextView) reopened.findViewById(R.id.tvNickname)).getText().toString());
	}

	/** The profile from the me tab's info row, once the dashboard has loaded. */
	PersonalInfoActivity openInfo() throws Exception {
		TextView nick = main.findViewById(R.id.nick);
		AppRun.until(() -> nick.getText().length() > 0, 10000);
		main.findViewById(R.id.llInfo).performClick();
		PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class, next(main, PersonalInfoActivity.class)).setup().get();
		AppRun.settle(10000);
		return info;
	}

	/** J30: the credit hours that sign-outs credited list by year and open their record; honour hours and points list. */
	@Test
	public void hoursPointsAndHonourHoursList() throws Exception {
		meTab();
		GongyiListAcitvity hours = openTile(R.id.llPic1);
		ListView list = ((RefreshableListView) hours.findViewById(R.id.refreshable_view)).getListView();
		AppRun.until(() -> rows(list).contains("西湖景区文明引导"), 10000);
		assertEquals("5", ((TextView) hours.findViewById(R.id.tvTitle2)).getText().toString());
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		GongyiTimeAcitivity record = Robolectric.buildActivity(GongyiTimeAcitivity.class, next(hours, GongyiTimeAcitivity.class)).setup().get();
		AppRun.until(() -> AppRun.texts(record.getWindow().getDecorView()).contains("朝阳图书馆阅读推广"), 10000);

		GongyiListAcitvity honour = openTile(R.id.llPic3);
		ListView honours = ((RefreshableListView) honour.findViewById(R.id.refreshable_view)).getListView();
		AppRun.until(() -> rows(honours).contains("2025年抗洪抢险志愿服务"), 10000);
		honours.performItemClick(null, honours.getHeaderViewsCount(), 0);
		RongyuTimeAcitivity detail = Robolectric.buildActivity(RongyuTimeAcitivity.class, next(honour, RongyuTimeAcitivity.class)).setup().get();
		AppRun.until(() -> AppRun.texts(detail.getWindow().getDecorView()).contains("西湖区志愿者协会"), 10000);

		GongyiListAcitvity points = openTile(R.id.llPic2);
		ListView pointRows = ((RefreshableListView) points.findViewById(R.id.refreshable_view)).getListView();
		AppRun.until(() -> rows(pointRows).contains("西湖景区文明引导"), 10000);
	}

	/** The texts of a list's rows, as its adapter makes them (Robolectric lays out no rows). */
	static List<String> rows(ListView list) {
		List<String> out = new java.util.ArrayList<>();
		for (int k = 0; list.getAdapter() != null && k < list.getAdapter().getCount(); k++) {
			out.addAll(AppRun.texts(list.getAdapter().getView(k, null, list)));
		}
		return out;
	}

	GongyiListAcitvity openTile(int tile) throws Exception {
		TextView nick = main.findViewById(R.id.nick);
		AppRun.until(() -> nick.getText().length() > 0, 10000);
		main.findViewById(tile).performClick();
		return Robolectric.buildActivity(GongyiListAcitvity.class, next(main, GongyiListAcitvity.class)).setup().get();
	}

	/** J31 (李四): the sign-ups by status tab (the refused tab lists none) and the signed-in activities. */
	@Test
	public void signUpsByStatusAndSignIns() throws Exception {
		meTab("13800000002", "Xyz67890");
		main.findViewById(R.id.llBookedActivitys).performClick();
		EnteredActivity entered = Robolectric.buildActivity(EnteredActivity.class, next(main, EnteredActivity.class)).setup().get();
		ViewPager pager = entered.findViewById(R.id.view_pager);
		int[] counts = {2, 1, 1, 0, 0};
		for (int k = 0; k < counts.length; k++) {
			pager.setCurrentItem(k);
			AppRun.settle(10000);
			View page = ((Fragment) pager.getAdapter().instantiateItem(pager, k)).getView();
			ListView rows = page.findViewById(R.id.listView);
			int n = counts[k];
			AppRun.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == n, 10000);
			assertEquals(n == 0 ? View.VISIBLE : View.GONE, page.findViewById(R.id.lin_nodata).getVisibility());
		}

		main.findViewById(R.id.llSignedActivitys).performClick();
		MySignAcitivity signs = Robolectric.buildActivity(MySignAcitivity.class, next(main, MySignAcitivity.class)).setup().get();
		AppRun.until(() -> rows(signs.findViewById(R.id.listView)).contains("文三路社区垃圾分类督导"), 10000);
	}

	/** J33: the settings from the me tab: the test area for an account with test access, the about page, the developer taps. */
	@Test
	public void settings() throws Exception {
		meTab();
		((PublicHeader) main.findViewById(R.id.public_header)).getRightItemImageView().performClick();
		SettingCenter settings = Robolectric.buildActivity(SettingCenter.class, next(main, SettingCenter.class)).setup().get();
		AppRun.settle(10000);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.pro_test_area).getVisibility());
		settings.findViewById(R.id.about_us).performClick();
		next(settings, WebActivity.class);
	}
}
