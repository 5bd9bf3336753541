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
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.login.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10: an activity's detail from the home feed: follow, comments, sign-up and cancel, participants, phone, map. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDetailTest {
	static Store store;

	@BeforeClass
	public static void backend() throws Exception {
		store = AppRun.backend().store;
	}

	@Test
	public void followAndCommentThenDeleteTheComment() throws Exception {
		ActivityDetailActivity detail = openFromHomeFeed("西湖环湖垃圾清捡");
		LinearLayout comments = detail.findViewById(R.id.llComents);
		AppRun.until(() -> AppRun.texts(comments).contains("请大家自带手套和垃圾袋。"), 10000);

		// following asks for the login first
		detail.findViewById(R.id.lin_collection).performClick();
		logIn(detail, "13800000001", "Abc12345");
		detail.findViewById(R.id.lin_collection).performClick();
		AppRun.settle(10000);
		assertTrue(follows("10001", "a1"));

		// an empty comment is not sent; a comment is posted and listed
		detail.findViewById(R.id.llComment).performClick();
		EditText input = inputOf(AppRun.latestDialog().getWindow().getDecorView());
		click(AppRun.latestDialog().getWindow().getDecorView(), "发送");
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		input.setText("我也报名了，不见不散");
		click(AppRun.latestDialog().getWindow().getDecorView(), "发送");
		AppRun.until(() -> AppRun.texts(comments).contains("我也报名了，不见不散"), 20000);
		JsonObject mine = comment("我也报名了，不见不散");
		assertEquals("10001", mine.get("zyzid").getAsString());
		assertEquals("a1", mine.get("type_id").getAsString());

		// one's own comment offers "删除"
		View row = comments.getChildAt(0);
		row.findViewById(R.id.img_action).performClick();
		click(shadowOf(App.me).getLatestPopupWindow().getContentView(), "删除");
		click(AppRun.latestDialog().getWindow().getDecorView(), "确定");
		AppRun.until(() -> !AppRun.texts(comments).contains("我也报名了，不见不散"), 10000);
		assertNull(comment("我也报名了，不见不散"));
		assertNotNull(comment("请大家自带手套和垃圾袋。"));

		// following again cancels it
		detail.findViewById(R.id.lin_collection).performClick();
		AppRun.settle(10000);
		assertFalse(follows("10001", "a1"));
	}

	/** The app's start after the first, the home feed, and the activity's row tapped. */
	static ActivityDetailActivity openFromHomeFeed(String title) throws Exception {
		AppRun.startedBefore();
		App.me.initThirdSDK();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = main.getWindow().getDecorView();
		AppRun.until(() -> AppRun.texts(home).contains(title), 15000);
		ArrayList<View> found = new ArrayList<>();
		home.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
		View row = null;
		for (View f : found) { // the activity list's row (other headers may name the activity too)
			for (row = f; row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView); row = (View) row.getParent()) {
			}
			if (row.findViewById(R.id.iv) != null) {
				break;
			}
		}
		row.findViewById(R.id.iv).performClick(); // the row's picture takes the tap
		ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class,
				next(main, ActivityDetailActivity.class)).setup().get();
		AppRun.until(() -> AppRun.texts(detail.findViewById(R.id.title_textView)).contains(title), 10000);
		return detail;
	}

	static Intent next(Activity from, Class<?> expected) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), i);
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	static void logIn(Activity from, String user, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(from, LoginActivity.class)).setup().get();
		((EditText) login.findViewById(R.id.register_name)).setText(user);
		((EditText) login.findViewById(R.id.register_password1)).setText(password);
		login.findViewById(R.id.right_item).performClick();
		AppRun.until(login::isFinishing, 10000);
		AppRun.settle(10000);
	}

	/** Taps the view that shows just this text: the nearest one that takes a click. */
	static void click(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.removeIf(f -> !(f instanceof TextView) || !text.equals(((TextView) f).getText().toString()));
		assertFalse("no view shows " + text, found.isEmpty());
		View v = found.get(0);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	static EditText inputOf(View v) {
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
			if (o.get("zyzid").getAsString().equals(zyzid) && o.get("type_id").getAsString().equals(id)) {
				return true;
			}
		}
		return false;
	}

	static JsonObject comment(String content) {
		return store.find("comments", "content", content);
	}
}
