/*
 * Drives the activity detail screen under Robolectric against the backend that AppRun starts,
 * checking each user action both on screen and in the backend store's JSON lists. Each test opens
 * the detail either directly by id through open or from the home feed through openFromHomeFeed.
 * The first tap that needs a user starts the login screen, which logIn fills in before the same
 * tap is repeated. AppRun.until and AppRun.settle then wait for replies from OkGo's threads before
 * anything is asserted. The store is fetched once in backend() and is read by the helpers signUps,
 * places, follows and comment; click and inputOf find views inside dialogs and pop-ups.
 */
package com.zentevex.october;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.activity.show.LocationMapActivity;
import com.zentevex.october.pages.activity.ActivitiesPeopleActivity;
import com.zentevex.october.pages.activity.DateSelectActivity;
import com.zentevex.october.view.CustomNavView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zentevex.october.AppRun.next;
import static org.robolectric.Shadows.shadowOf;

/**
 * J10: an activity's detail from the home feed: follow, comments, sign-up and cancel, participants, phone, map; a full or
 * not yet open activity refused, the days picked where the activity asks for them.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityDetailTest {
	/**
	 * The backend's data, read and written directly by all three tests; set before the first test
	 * runs.
	 */
	static Store store;

	@BeforeClass
	public static void backend() throws Exception {
		// AppRun.backend() starts the backend only when none is running, so every test class in
		// this JVM gets the same store.
		store = AppRun.backend().store;
	}

	@Test
	public void followAndCommentThenDeleteTheComment() throws Exception {
		// The SDKs are set up as LaunchActivity does once the terms are accepted, because this
		// test opens the detail without passing through LaunchActivity.
		App.me.initThirdSDK();
		// Added before the screen opens so that its first load lists it; the pid field makes it an
		// answer to the comment m1, which gives its row the reply action tapped below.
		store.list("comments").add(JsonParser.parseString("{messageid: m9, type: recruit_activity, type_id: a1, zyzid: '10002', zyz_type: zyz, content: '手套由协会提供。', pid: m1, create_time: '1767315600'}"));
		ActivityDetailActivity detail = open("a1"); // the home feed's statics start anew only in a fresh JVM
		LinearLayout comments = detail.findViewById(R.id.llComents);
		// Both the comment already held by the backend and the one just added must be listed
		// before any row is tapped.
		AppRun.until(() -> AppRun.texts(comments).containsAll(Arrays.asList("请大家自带手套和垃圾袋。", "手套由协会提供。")), 10000);
		comments.getChildAt(0).findViewById(R.id.img_p_action).performClick(); // a reply, logged out: reply or report
		// The pop-up is read from the application's shadow, and its visible texts must be exactly
		// these two, in this order.
		assertEquals(Arrays.asList("回复", "举报"), AppRun.texts(shadowOf(App.me).getLatestPopupWindow().getContentView()));

		// following asks for the login first
		detail.findViewById(R.id.lin_collection).performClick();
		// The LoginActivity intent started by the previous tap is taken here; next() fails if that
		// tap started nothing.
		logIn(detail, "13800000001", "Abc12345");
		// The same tap, now with a user, sends the follow; settle waits until OkGo has no call
		// running or queued.
		detail.findViewById(R.id.lin_collection).performClick();
		AppRun.settle(10000);
		// The logged-in account's follow is stored under zyzid 10001, with the activity id in
		// type_id.
		assertTrue(follows("10001", "a1"));

		// an empty comment is not sent; a comment is posted and listed
		detail.findViewById(R.id.llComment).performClick();
		// The comment box is the first EditText met depth-first in the dialog's window.
		EditText input = inputOf(AppRun.latestDialog().getWindow().getDecorView());
		click(AppRun.latestDialog().getWindow().getDecorView(), "发送");
		// With the box still empty, sending must only raise this toast.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		input.setText("我也报名了，不见不散");
		click(AppRun.latestDialog().getWindow().getDecorView(), "发送");
		// The posted comment must come back in the reloaded list.
		AppRun.until(() -> AppRun.texts(comments).contains("我也报名了，不见不散"), 20000);
		// comment() finds by content, so this text must occur in only one stored comment.
		JsonObject mine = comment("我也报名了，不见不散");
		assertEquals("10001", mine.get("zyzid").getAsString());
		assertEquals("a1", mine.get("type_id").getAsString());

		// one's own comment offers "删除"
		View row = comments.getChildAt(0);
		// Row 0 is taken to be the comment just posted; its img_action menu differs from the
		// img_p_action menu of the answer tapped above.
		row.findViewById(R.id.img_action).performClick();
		click(shadowOf(App.me).getLatestPopupWindow().getContentView(), "删除");
		// Deleting asks for a confirmation first, so the comment is only sent for deletion after
		// "确定".
		click(AppRun.latestDialog().getWindow().getDecorView(), "确定");
		AppRun.until(() -> !AppRun.texts(comments).contains("我也报名了，不见不散"), 10000);
		assertNull(comment("我也报名了，不见不散"));
		// Only the user's own comment goes; the other one stays in the store.
		assertNotNull(comment("请大家自带手套和垃圾袋。"));

		// following again cancels it
		detail.findViewById(R.id.lin_collection).performClick();
		AppRun.settle(10000);
		assertFalse(follows("10001", "a1"));
	}

	@Test
	public void signUpThenCancelThePlace() throws Exception {
		// Unlike open, this goes the way a user does: a non-first start of MainActivity and a tap
		// on the feed row titled with this name.
		ActivityDetailActivity detail = openFromHomeFeed("西湖环湖垃圾清捡");
		// The count is read rather than assumed, so the checks below hold whatever count the store
		// starts with.
		int before = places("a1");

		// signing up asks for the login first, then confirms
		detail.findViewById(R.id.llAdd).performClick();
		logIn(detail, "13800000001", "Abc12345");
		detail.findViewById(R.id.llAdd).performClick();
		click(AppRun.latestDialog().getWindow().getDecorView(), "确定");
		// The success dialog's text holds a line break, and it must match whole.
		AppRun.until(() -> AppRun.texts(AppRun.latestDialog().getWindow().getDecorView()).contains("活动报名成功\n感谢参与"), 10000);
		// The detail reloads after the sign-up; settle lets that finish before tvAdd is read.
		AppRun.settle(10000);
		assertEquals("我已报名", ((TextView) detail.findViewById(R.id.tvAdd)).getText().toString());
		// Exactly one record must exist, so a duplicate sign-up would fail here too.
		assertEquals(1, signUps("10001", "a1"));
		assertEquals(before + 1, places("a1"));

		// the signed-up volunteers
		TextView signedUp = detail.findViewById(R.id.tvSignup);
		// tvSignup shows the bare count: with before at 3 it must read "4".
		AppRun.until(() -> signedUp.getText().toString().equals(String.valueOf(before + 1)), 10000);
		detail.findViewById(R.id.llGoPersons).performClick();
		// The participants screen is built from the intent that the tap started and must list the
		// signed-up volunteer.
		ActivitiesPeopleActivity people = Robolectric.buildActivity(ActivitiesPeopleActivity.class,
				next(detail, ActivitiesPeopleActivity.class)).setup().get();
		AppRun.until(() -> AppRun.texts(people.getWindow().getDecorView()).contains("小张"), 10000);

		// the organiser's phone and the map
		detail.findViewById(R.id.take_phone).performClick();
		// The call is only started after the confirmation dialog's "确定".
		click(AppRun.latestDialog().getWindow().getDecorView(), "确定");
		Intent dial = shadowOf(detail).getNextStartedActivity();
		// ACTION_DIAL opens the dialler with the number filled in, so no call permission is
		// needed.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000002", dial.getDataString());
		detail.findViewById(R.id.goto_map).performClick();
		Intent map = next(detail, LocationMapActivity.class);
		// A missing extra would give the default 0 and fail, since the tolerance is 1e-9.
		assertEquals(30.259, map.getDoubleExtra("lat", 0), 1e-9);
		// The map screen must start with this intent without throwing.
		Robolectric.buildActivity(LocationMapActivity.class, map).setup();

		// share: the Umeng board with the five platforms
		shadowOf(App.me).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		detail.findViewById(R.id.btnRight).performClick();
		// The board is an AlertDialog with five items.
		assertEquals(5, shadowOf((android.app.AlertDialog) AppRun.latestDialog()).getItems().length);

		// "我已报名" cancels
		detail.findViewById(R.id.llAdd).performClick();
		click(AppRun.latestDialog().getWindow().getDecorView(), "确定");
		AppRun.until(() -> AppRun.texts(AppRun.latestDialog().getWindow().getDecorView()).contains("活动已取消"), 10000);
		assertEquals(0, signUps("10001", "a1"));
		// The cancel removes the record and brings the count back to its first value.
		assertEquals(before, places("a1"));
	}

	@Test
	public void fullOrNotYetOpenActivitiesAreRefusedAndDatesArePicked() throws Exception {
		App.me.initThirdSDK();
		// LoginTest.logIn opens the login screen itself; the wait ends once that screen finishes
		// after a successful login.
		LoginActivity login = LoginTest.logIn("13800000001", "Abc12345");
		AppRun.until(login::isFinishing, 10000);
		// a3 is refused as full and a4 as not yet open; each tip is the text that follows "失败" in
		// the dialog.
		assertEquals("活动报名人数已满", signUpTip("a3"));
		assertEquals("活动报名尚未开始", signUpTip("a4"));
		// Neither refused sign-up may leave a record, so the sum of both counts must be 0.
		assertEquals(0, signUps("10001", "a3") + signUps("10001", "a4"));

		// is_signup_date: the days are picked on DateSelectActivity
		ActivityDetailActivity detail = open("a2");
		// The expected range comes from the store, with its times in seconds: a value of
		// 1767315600 becomes 1767315600000 ms before it is formatted.
		JsonObject a2 = store.find("activities", "id", "a2");
		java.text.SimpleDateFormat ymd = new java.text.SimpleDateFormat("yyyy.MM.dd"); // the activity's own days, not its recruitment's
		assertEquals(ymd.format(a2.get("act_start_time").getAsLong() * 1000) + " - " + ymd.format(a2.get("act_finish_time").getAsLong() * 1000),
				((TextView) detail.findViewById(R.id.tvDateScope)).getText().toString());
		detail.findViewById(R.id.llAdd).performClick();
		// The tap on llAdd starts DateSelectActivity instead of the confirmation dialog, and that
		// screen is built from the intent.
		DateSelectActivity dates = Robolectric.buildActivity(DateSelectActivity.class, next(detail, DateSelectActivity.class)).setup().get();
		ViewGroup days = dates.findViewById(R.id.flowLayout);
		assertEquals(4, days.getChildCount()); // any day, and the activity's three days
		days.getChildAt(0).performClick(); // not "随机分配"
		// Child 2 is the second of the activity's own days.
		days.getChildAt(2).performClick();
		((CustomNavView) dates.findViewById(R.id.navigation_bar)).getRightItem().performClick();
		AppRun.until(dates::isFinishing, 10000);
		assertEquals(1, signUps("10001", "a2"));
		// The label is read from the same child that was tapped.
		String day = ((TextView) days.getChildAt(2).findViewById(R.id.tvText)).getText().toString();
		// The regex keeps the number before "号": a label "1月3号" gives "3", formatted as "-03",
		// which the stored activity_date must end with; find returns the first sign-up for a2.
		assertTrue(store.find("signups", "id", "a2").get("activity_date").getAsString().endsWith(
				String.format("-%02d", Integer.parseInt(day.replaceAll(".*月(\\d+)号", "$1")))));
		// The detail shows "我已报名" once it has reloaded after the date screen.
		AppRun.until(() -> "我已报名".equals(((TextView) detail.findViewById(R.id.tvAdd)).getText().toString()), 10000);
	}

	/** Opens the activity's detail, taps "我要报名", confirms, and gives the tip that the screen shows. */
	static String signUpTip(String id) throws Exception {
		// Each call opens a new detail screen, and the tip is read from the latest dialog, not
		// from this screen.
		ActivityDetailActivity detail = open(id);
		detail.findViewById(R.id.llAdd).performClick();
		click(AppRun.latestDialog().getWindow().getDecorView(), "确定");
		// The reply to the sign-up is awaited before the dialog is read; until then throws if "失败"
		// never shows.
		AppRun.settle(10000);
		AppRun.until(() -> AppRun.texts(AppRun.latestDialog().getWindow().getDecorView()).contains("失败"), 10000);
		List<String> texts = AppRun.texts(AppRun.latestDialog().getWindow().getDecorView());
		// texts lists visible texts depth-first, so the entry after "失败" is the tip; a tip shown
		// before "失败" would not be found.
		return texts.get(texts.indexOf("失败") + 1);
	}

	static ActivityDetailActivity open(String id) throws Exception {
		Intent intent = new Intent(App.me, ActivityDetailActivity.class).putExtra(ActivityDetailActivity.BUNDLE_KEY_ACTIVITY_ID, id);
		ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class, intent).setup().get();
		// The title text must be filled in from the backend before the screen counts as open.
		AppRun.until(() -> AppRun.texts(detail.findViewById(R.id.title_textView)).size() > 0, 10000);
		// settle then lets the other requests, such as the comments, finish as well.
		AppRun.settle(10000);
		return detail;
	}

	static int signUps(String zyzid, String id) {
		int n = 0;
		// Records match on both zyzid and id, and each match is counted.
		for (JsonElement e : store.list("signups")) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("zyzid").getAsString().equals(zyzid) && o.get("id").getAsString().equals(id)) {
				n++;
			}
		}
		return n;
	}

	static int places(String id) {
		// signupPeople is read from the activity record in the store; an unknown id makes find
		// return nothing to read.
		return store.find("activities", "id", id).get("signupPeople").getAsInt();
	}

	/** The app's start after the first, the home feed, and the activity's row tapped. */
	static ActivityDetailActivity openFromHomeFeed(String title) throws Exception {
		// Marks the terms and guide as done, so MainActivity opens straight on the home feed.
		AppRun.startedBefore();
		App.me.initThirdSDK();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = main.getWindow().getDecorView();
		// The feed loads from the backend, hence a longer wait than for the other screens.
		AppRun.until(() -> feedRow(home, title) != null, 15000);
		View row = feedRow(home, title);
		row.findViewById(R.id.iv).performClick(); // the row's picture takes the tap
		// next() fails unless the row's tap started ActivityDetailActivity.
		ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class,
				next(main, ActivityDetailActivity.class)).setup().get();
		// The detail must show the title of the row that was tapped.
		AppRun.until(() -> AppRun.texts(detail.findViewById(R.id.title_textView)).contains(title), 10000);
		return detail;
	}

	/** The activity list's row that shows the title (other headers may name the activity too). */
	static View feedRow(View home, String title) {
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText matches any view whose text contains the title, without regard to
		// case, so headers can match too.
		home.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
		for (View row : found) {
			// Each match climbs to the child directly under a RecyclerView, or to the top of the
			// tree when there is no RecyclerView.
			while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
				row = (View) row.getParent();
			}
			// Only a row with the R.id.iv picture counts as a feed row; the first such row found
			// wins, and null means the title is not shown yet.
			if (row.findViewById(R.id.iv) != null) {
				return row;
			}
		}
		return null;
	}

	/** Taps the view that shows just this text: the nearest one that takes a click. */
	static void click(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// The substring match is narrowed to TextViews whose text is exactly this text.
		found.removeIf(f -> !(f instanceof TextView) || !text.equals(((TextView) f).getText().toString()));
		assertFalse("no view shows " + text, found.isEmpty());
		View v = found.get(0);
		// The climb stops at the first view with a click listener; with none on the way it ends at
		// the root, and the click goes there.
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	static EditText inputOf(View v) {
		// The search is depth-first and returns the first EditText, or null when the tree has
		// none.
		if (v instanceof EditText) {
			return (EditText) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = inputOf(((ViewGroup) v).getChildAt(i));
			if (e != null) {
				return e;
			}
		}
		return null;
	}

	static boolean follows(String zyzid, String id) {
		for (JsonElement e : store.list("follows")) {
			JsonObject o = e.getAsJsonObject();
			// Only zyzid and type_id are compared, so a follow record matches whatever its type.
			if (o.get("zyzid").getAsString().equals(zyzid) && o.get("type_id").getAsString().equals(id)) {
				return true;
			}
		}
		return false;
	}

	static JsonObject comment(String content) {
		// Returns the first stored comment with exactly this content, or whatever find gives for
		// none, which the null check above relies on.
		return store.find("comments", "content", content);
	}

	/** AppRun.logIn, then the replies that the login sets off handled. */
	static void logIn(Activity from, String user, String password) throws Exception {
		// AppRun.logIn waits until the login screen finishes; the settle then lets the requests
		// started after the login finish as well.
		AppRun.logIn(from, user, password);
		AppRun.settle(10000);
	}
}
