/*
 * Drives the organisation screens under Robolectric against the local backend and checks each
 * join, leave or cancel twice: on screen and in the backend's "members" records. The first test
 * walks from the home feed through the organisation list to the detail screen of its first entry.
 * The second test opens detail screens directly by group id. Both tests log in first and wait on
 * each asynchronous step with AppRun.until, then read membership through member(), which scans the
 * store that is shared with the backend.
 */
package com.zentevex.october;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.activity.home.GroupListActivity;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.bean.GroupListBean;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J12: find an organisation from the home feed's "志愿组织", join it and leave it. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {
	/**
	 * The backend's data store, set once before the tests; member() reads it while holding its
	 * lock.
	 */
	static Store store;

	@BeforeClass
	public static void backend() throws Exception {
		// The backend starts once for the class, so both tests see the same store; the first test
		// removes its d1 membership again before it ends.
		store = AppRun.backend().store;
	}

	@Test
	public void joinThenLeaveAnOrganisationOfTheCity() throws Exception {
		AppRun.startedBefore();
		App.me.initThirdSDK();
		LoginActivity login = LoginTest.logIn("13800000001", "Abc12345"); // logged in before this start
		// Waits up to 10 s for the login screen to finish, so the steps below run logged in.
		AppRun.until(login::isFinishing, 10000);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = main.getWindow().getDecorView();
		// The feed loads asynchronously, so the tap below must wait until its label is shown.
		AppRun.until(() -> AppRun.texts(home).contains("志愿组织"), 15000);
		DiscoverTest.tap(home, "志愿组织");
		// The list screen is built from the intent that the tap made the main screen start, not
		// from a fresh one.
		GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class,
				AppRun.next(main, GroupListActivity.class)).setup().get();
		ListView list = ((RefreshableListView) groups.findViewById(R.id.refreshable_view)).getListView();
		// Waits for the entry before checking that it is first, because the click below selects by
		// position 0.
		AppRun.until(() -> titles(list).contains("西湖区志愿者协会"), 10000);
		assertEquals("西湖区志愿者协会", titles(list).get(0));
		// No row view is passed; the list's item listener gets position 0 and id 0.
		list.performItemClick(null, 0, 0);
		// Kept so that the same organisation's detail screen can be built again below.
		Intent open = AppRun.next(groups, GroupDetailActivity.class);
		GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, open).setup().get();
		TextView add = detail.findViewById(R.id.tvAdd);
		// The button's label follows the loaded membership state; the join label here shows that
		// the user is not yet a member.
		AppRun.until(() -> "加入组织".contentEquals(add.getText()), 10000);
		assertTrue(AppRun.texts(detail.getWindow().getDecorView()).contains("西湖环湖垃圾清捡")); // its recruiting activity
		detail.findViewById(R.id.llAdd).performClick();
		ActivityDetailTest.click(AppRun.latestDialog().getWindow().getDecorView(), "确定");
		// The result appears in a newer dialog than the confirmation, so each poll reads
		// latestDialog again.
		AppRun.until(() -> AppRun.texts(AppRun.latestDialog().getWindow().getDecorView()).contains("申请发送成功\n等待组织审核"), 10000);
		assertEquals("1", member("10001", "d1").get("status").getAsString()); // d1 takes members at once

		// opened again: a member, who leaves
		GroupDetailActivity again = Robolectric.buildActivity(GroupDetailActivity.class, open).setup().get();
		TextView quit = again.findViewById(R.id.tvAdd);
		// A freshly built screen reads membership again, so the leave label proves that the join
		// was stored.
		AppRun.until(() -> "退出组织".contentEquals(quit.getText()), 10000);
		again.findViewById(R.id.llAdd).performClick();
		ActivityDetailTest.click(AppRun.latestDialog().getWindow().getDecorView(), "确定");
		AppRun.until(() -> AppRun.texts(AppRun.latestDialog().getWindow().getDecorView()).contains("已退出该组织\n期待再次加入"), 10000);
		// Leaving deletes the record rather than changing its status.
		assertNull(member("10001", "d1"));
		// After leaving, the reopened screen's button turns back to the join label.
		assertEquals("加入组织", quit.getText().toString());
	}

	@Test
	public void applicationStaysPendingAndAClosedOrganisationTakesNone() throws Exception {
		App.me.initThirdSDK();
		LoginActivity login = LoginTest.logIn("13800000001", "Abc12345");
		AppRun.until(login::isFinishing, 10000);

		// Opened by id rather than from the list; d2 keeps new members pending with status "0".
		GroupDetailActivity d2 = open("d2");
		d2.findViewById(R.id.llAdd).performClick();
		ActivityDetailTest.click(AppRun.latestDialog().getWindow().getDecorView(), "确定");
		AppRun.until(() -> "取消报名".contentEquals(((TextView) d2.findViewById(R.id.tvAdd)).getText()), 10000); // pending at once
		// The label can change before the record exists, so the record is awaited on its own
		// before its status is read.
		AppRun.until(() -> member("10001", "d2") != null, 10000);
		assertEquals("0", member("10001", "d2").get("status").getAsString());
		// A new screen for d2 must read the pending state back from the backend.
		GroupDetailActivity pending = open("d2");
		TextView add = pending.findViewById(R.id.tvAdd);
		AppRun.until(() -> "取消报名".contentEquals(add.getText()), 10000);
		pending.findViewById(R.id.llAdd).performClick();
		ActivityDetailTest.click(AppRun.latestDialog().getWindow().getDecorView(), "确定");
		// Cancelling a pending application removes its record.
		AppRun.until(() -> member("10001", "d2") == null, 10000);

		GroupDetailActivity closed = open("d3");
		TextView none = closed.findViewById(R.id.tvAdd);
		// d3 shows the not-recruiting label, and the click below must send nothing.
		AppRun.until(() -> "未开放招募".contentEquals(none.getText()), 10000);
		closed.findViewById(R.id.llAdd).performClick();
		// Nothing signals that no request was sent, so the test lets 5 s pass before checking that
		// no record appeared.
		AppRun.settle(5000);
		assertNull(member("10001", "d3"));
	}

	static java.util.List<String> titles(ListView list) {
		java.util.List<String> out = new java.util.ArrayList<>();
		// The adapter is checked on each pass because titles() is polled by AppRun.until before
		// the list has one; with no adapter the result is an empty list.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			out.add(((GroupListBean.DataBean) list.getAdapter().getItem(i)).getTitle());
		}
		return out;
	}

	static GroupDetailActivity open(String id) {
		// Opens the detail screen by group id alone, as a shared link does, without going through
		// the list screen.
		Intent intent = new Intent(App.me, GroupDetailActivity.class).putExtra(GroupDetailActivity.BUNDLE_KEY_GROUP_ID, id);
		return Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
	}

	static JsonObject member(String zyzid, String id) {
		// The scan runs under the store's lock; it returns the first record that matches both the
		// volunteer id and the group id, or null when none does.
		synchronized (store) {
			for (JsonElement e : store.list("members")) {
				JsonObject o = e.getAsJsonObject();
				if (o.get("zyzid").getAsString().equals(zyzid) && o.get("departmentid").getAsString().equals(id)) {
					return o;
				}
			}
		}
		return null;
	}
}
