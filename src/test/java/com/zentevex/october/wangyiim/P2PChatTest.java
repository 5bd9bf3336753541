package com.zentevex.october.wangyiim;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nim.uikit.api.NimUIKit;
import com.zentevex.october.App;
import com.zentevex.october.AppRun;
import com.zentevex.october.LaunchActivity;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.activity.personal.EnteredGroupActivity;
import com.zentevex.october.activity.personal.MySignAcitivity;
import com.zentevex.october.wangyiim.ui.P2PMessageActivity;
import com.zentevex.october.wangyiim.ui.TeamMessageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zentevex.october.AppRun.next;
import static com.zentevex.october.AppRun.logIn;
import static org.robolectric.Shadows.shadowOf;

/** J11: a volunteer asks the organiser of an activity through its consult button; the organiser's badge counts it. */
@RunWith(RobolectricTestRunner.class)
public class P2PChatTest {
	@BeforeClass
	public static void backend() throws Exception {
		AppRun.backend();
	}

	@Test
	public void consultChatListsTheMessageAndCountsItOnTheOrganisersBadge() throws Exception {
		MainActivity main = start();
		ActivityDetailActivity.go(main, "a1");
		ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class, next(main, ActivityDetailActivity.class)).setup().get();
		View consult = detail.findViewById(R.id.llChat);
		AppRun.until(() -> consult.getVisibility() == View.VISIBLE, 10000);

		// not logged in: the consult button asks for the login, which also logs in to IM with the server's account
		consult.performClick();
		logIn(detail, "13800000001", "Abc12345");
		AppRun.until(() -> NIMClient.getStatus() == StatusCode.LOGINED, 10000);
		consult.performClick();
		P2PMessageActivity chat = Robolectric.buildActivity(P2PMessageActivity.class, next(detail, P2PMessageActivity.class)).setup().get();
		((EditText) chat.findViewById(R.id.editTextMessage)).setText("请问活动几点集合？");
		chat.findViewById(R.id.buttonSendMessage).performClick();
		ListView list = chat.findViewById(R.id.message_list_view);
		AppRun.until(() -> list.getAdapter().getCount() == 1, 5000);
		TextView content = list.getAdapter().getView(0, null, list).findViewById(R.id.message_item_content);
		assertEquals("请问活动几点集合？", content.getText().toString());

		// the organiser (the activity's contact) logs in on the main screen: its message badge shows the unread one
		App.me.loginCenter2.logIn(main);
		logIn(main, "13800000002", "Xyz67890");
		TextView badge = main.findViewById(R.id.message_num);
		AppRun.until(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("1"), 10000);
		View tabView = main.findViewById(R.id.love_ranking); // the badge over the 消息 tab
		assertTrue(AppRun.onScreen(tabView) && AppRun.onScreen(badge));
		Rect tab = AppRun.bounds(tabView), mark = AppRun.bounds(badge);
		RadioButton word = (RadioButton) tabView; // 消息 ends before the badge, which sits at the tab's top right
		int wordEnd = tab.left + word.getCompoundPaddingLeft() + (int) Math.ceil(word.getLayout().getLineRight(0));
		assertTrue(mark.left >= wordEnd && mark.right == tab.right && mark.top == tab.top);
		assertEquals(Color.WHITE, badge.getCurrentTextColor()); // white on red
		int red = ((GradientDrawable) badge.getBackground()).getColor().getDefaultColor();
		assertTrue(Color.red(red) > 200 && Color.green(red) < 100 && Color.blue(red) < 100);
	}

	/** J11's team chat: the organisation's members join its team from their organisations; the consult of its activity sends to the team. */
	@Test
	public void teamChatOfTheOrganisationListsTheMessageAndCountsItForTheOtherMember() throws Exception {
		MainActivity main = start();
		joinTeamFromMyOrganisations(main, "330106199404045678", "Zhao12345", "im10022");
		joinTeamFromMyOrganisations(main, "13800000002", "Xyz67890", "im10002");
		AppRun.until(() -> NIMClient.getStatus() == StatusCode.LOGINED, 10000);
		ActivityDetailActivity.go(main, "a4"); // an activity of the organisation that consults in its team
		ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class, next(main, ActivityDetailActivity.class)).setup().get();
		AppRun.settle(10000); // the detail's reply bound (its team)
		View consult = detail.findViewById(R.id.llChat);
		AppRun.until(() -> consult.getVisibility() == View.VISIBLE, 10000);
		consult.performClick();
		TeamMessageActivity chat = Robolectric.buildActivity(TeamMessageActivity.class, next(detail, TeamMessageActivity.class)).setup().get();
		((EditText) chat.findViewById(R.id.editTextMessage)).setText("周六八点西湖边集合");
		chat.findViewById(R.id.buttonSendMessage).performClick();
		ListView list = chat.findViewById(R.id.message_list_view);
		AppRun.until(() -> list.getAdapter().getCount() == 1, 5000);

		// the other member logs in again: its message badge shows the team's unread one
		switchTo(main, "330106199404045678", "Zhao12345", "im10022");
		TextView badge = main.findViewById(R.id.message_num);
		AppRun.until(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("1"), 10000);
		// its sign-ins list: the chat icon of the organisation's activity opens the team chat with the message
		main.findViewById(R.id.rb_me).performClick();
		AppRun.settle(10000);
		main.findViewById(R.id.llSignedActivitys).performClick();
		MySignAcitivity signs = Robolectric.buildActivity(MySignAcitivity.class, next(main, MySignAcitivity.class)).setup().get();
		firstRow(signs.findViewById(R.id.listView)).findViewById(R.id.im_chat).performClick();
		TeamMessageActivity read = Robolectric.buildActivity(TeamMessageActivity.class, next(signs, TeamMessageActivity.class)).setup().get();
		ListView messages = read.findViewById(R.id.message_list_view);
		AppRun.until(() -> messages.getAdapter().getCount() == 1, 5000);
		TextView content = messages.getAdapter().getView(0, null, messages).findViewById(R.id.message_item_content);
		assertEquals("周六八点西湖边集合", content.getText().toString());
	}

	/** Logs the user in, opens the me tab's joined organisations and taps the first: the row joins its team, then the organisation opens. */
	private static void joinTeamFromMyOrganisations(MainActivity main, String user, String password, String imAccount) throws Exception {
		switchTo(main, user, password, imAccount);
		main.findViewById(R.id.rb_me).performClick();
		AppRun.settle(10000);
		main.findViewById(R.id.llJoinedGroup).performClick();
		EnteredGroupActivity groups = Robolectric.buildActivity(EnteredGroupActivity.class, next(main, EnteredGroupActivity.class)).setup().get();
		firstRow(groups.findViewById(R.id.listView)).performClick();
		AppRun.until(() -> shadowOf(groups).peekNextStartedActivity() != null, 5000);
		next(groups, GroupDetailActivity.class);
		assertTrue(NIMClient.getService(TeamService.class).queryTeamBlock("tid_d1").isMyTeam());
	}

	/** The first row of a list screen, once the reply has filled it. */
	private static View firstRow(ListView rows) throws Exception {
		AppRun.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount(), 10000);
		return ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getView(0, null, rows);
	}

	/** The previous user out of IM (as UIHelper.outLogin), this one logged in through the login screen and into IM as its account. */
	private static void switchTo(MainActivity main, String user, String password, String imAccount) throws Exception {
		NIMClient.getService(AuthService.class).logout();
		App.me.loginCenter2.logIn(main);
		logIn(main, user, password);
		AppRun.until(() -> NIMClient.getStatus() == StatusCode.LOGINED && imAccount.equals(NimUIKit.getAccount()), 10000);
		AppRun.settle(5000);
	}

	/** The app's start as J01 runs it: consent (which sets up the SDKs, IM among them), guide, main screen. */
	private static MainActivity start() throws Exception {
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		AppRun.latestDialog().findViewById(R.id.tvConfirm).performClick();
		ViewPager guide = launch.findViewById(R.id.viewpager);
		AppRun.until(() -> guide.getAdapter() != null, 10000);
		guide.setCurrentItem(4);
		AppRun.until(() -> guide.getChildCount() > 0, 2000);
		AppRun.lastGuidePage(guide).performClick();
		return Robolectric.buildActivity(MainActivity.class, next(launch, MainActivity.class)).setup().get();
	}

}
