/*
 * Drives the app under Robolectric against the local backend that AppRun starts once per class: a
 * push payload goes in through PushManager.deliver, and each test checks which screen the app
 * starts by reading the application's queue of started activities, then waits on that screen's
 * text or on records in the backend store. The helpers share that queue: push adds a start, opened
 * takes the next one and builds it, and loggedIn empties the queue so that a later opened sees
 * only what the push started. Tests that need a session call loggedIn first; the Youzan test also
 * runs its first steps without one. The user and has methods read the store, and running sets the
 * system's task list, which decides how a message without a category is shown.
 */
package com.zentevex.october;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zentevex.october.activity.YouZanActivity;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.pages.market.GoodsDetailActivity;
import com.zentevex.october.pages.market.MallActivity;
import com.zentevex.october.pages.market.ShoppingRecordActivity;
import com.zentevex.october.pages.main.personal.gongyi.GongyiListAcitvity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.receiver.AlarmReceiver;
import com.zentevex.october.service.MyGTIntentService;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages through the Getui stand-in, the points mall (J44), the Youzan shop (J45), the sign-out alarm. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	@BeforeClass
	public static void backend() throws Exception {
		AppRun.backend();
	}

	@Before
	public void consented() {
		// Every test starts as an app that was launched before, with the third-party SDKs set up
		// as after consent, so push delivery and requests are available from its first step.
		AppRun.startedBefore();
		App.me.initThirdSDK();
	}

	/** A push message as Getui hands it to the app's service. */
	static void push(String category, String url, String content) throws Exception {
		// All three keys are always set, empty or not; an empty category is how the tests send a
		// plain text message.
		JsonObject payload = new JsonObject();
		payload.addProperty("category", category);
		payload.addProperty("url", url);
		payload.addProperty("content", content);
		// UTF-8 bytes, so Chinese content such as 今晚八点志愿者培训 reaches the service intact.
		PushManager.deliver(new GTTransmitMessage("task", "msg", payload.toString().getBytes("UTF-8")));
		AppRun.until(() -> true, 100);
	}

	/**
	 * Takes (and so removes) the next started intent from the application, fails with the expected
	 * screen's name if nothing was started, requires the exact class, then builds the screen from
	 * that same intent so its extras arrive; for example, push("applink_goods_detail", "501", "")
	 * followed by opened(GoodsDetailActivity.class) yields the goods screen for 501.
	 */
	static <T extends Activity> T opened(Class<T> screen) throws Exception {
		Intent next = shadowOf(App.me).getNextStartedActivity();
		assertNotNull("nothing opened; expected " + screen.getSimpleName(), next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/**
	 * Logs in as 13800000001, the account whose zyzid is 10001 in the store, and starts the main
	 * screen after the login screen has finished.
	 */
	static MainActivity loggedIn() throws Exception {
		LoginActivity login = LoginTest.logIn("13800000001", "Abc12345");
		AppRun.until(login::isFinishing, 10000);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRun.settle(15000);
		// Whatever the login and the main screen started is dropped here; otherwise opened would
		// take one of those intents instead of the screen opened by the next push.
		shadowOf(App.me).clearNextStartedActivities();
		return main;
	}

	/** The system's list of tasks: the app's main screen runs in one. */
	static void running(boolean running) {
		// A single task with MainActivity as both base and top stands for a running app; an empty
		// list stands for an app that is not running.
		ActivityManager am = (ActivityManager) App.me.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = task.topActivity = new ComponentName(App.me, MainActivity.class);
		shadowOf(am).setTasks(running ? Collections.singletonList(task) : Collections.<ActivityManager.RunningTaskInfo>emptyList());
	}

	@Test
	public void pushMessagesOpenTheirScreens() throws Exception {
		MainActivity main = loggedIn();
		// the client id that Getui gave the install is bound to the user; the start's statistics point reached its server
		AppRun.until(() -> PushManager.getInstance().getClientid(App.me).equals(user("10001").get("push_client").getAsString()), 10000);
		AppRun.until(() -> has("statisticsPoints", "userid", "10001"), 10000);

		push("applink_activity_detail", "a1", "");
		ActivityDetailActivity detail = opened(ActivityDetailActivity.class);
		AppRun.until(() -> AppRun.texts(detail.getWindow().getDecorView()).contains("西湖环湖垃圾清捡"), 10000);
		push("applink_goods_detail", "501", "");
		GoodsDetailActivity goods = opened(GoodsDetailActivity.class);
		AppRun.until(() -> AppRun.texts(goods.getWindow().getDecorView()).contains("志愿者保温杯"), 10000);
		push("applink_web", "http://127.0.0.1:18080/base/page.html", "");
		// The web push hands its url to WebActivity unchanged, under BUNDLE_KEY_URL.
		assertEquals("http://127.0.0.1:18080/base/page.html", opened(WebActivity.class).getIntent().getStringExtra(WebActivity.BUNDLE_KEY_URL));
		push("applink_register", "", "");
		// A register link for a user who is already logged in only shows a toast; no screen is
		// started.
		assertEquals("您已注册", ShadowToast.getTextOfLatestToast());

		// a message without a category: a dialog over the running main screen
		running(true);
		push("", "", "今晚八点志愿者培训");
		assertTrue(AppRun.texts(AppRun.latestDialog().getWindow().getDecorView()).contains("今晚八点志愿者培训"));
		// the app not running: the main screen starts with the message
		running(false);
		push("", "", "明早集合");
		// The message travels in the "data" extra as a serialized PushJumpDataBean whose content
		// is the pushed text.
		assertEquals("明早集合", ((MyGTIntentService.PushJumpDataBean) opened(MainActivity.class).getIntent().getSerializableExtra("data")).getContent());
	}

	/** J44: the mall from its push message, a goods' detail, an order paid with points; too few points refused. */
	@Test
	public void mallOrderTakesPointsAndIsListed() throws Exception {
		MainActivity main = loggedIn();
		push("applink_goods_list", "", "");
		MallActivity mall = opened(MallActivity.class);
		AppRun.until(() -> AppRun.texts(mall.getWindow().getDecorView()).contains("志愿者保温杯"), 10000);
		ArrayList<View> rows = new ArrayList<>();
		mall.getWindow().getDecorView().findViewsWithText(rows, "志愿者保温杯", View.FIND_VIEWS_WITH_TEXT);
		View row = rows.get(0);
		// The text found is a view nested inside the row, so the loop climbs the parents until it
		// reaches the ListView's direct child, which performItemClick needs together with its
		// position.
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		ListView list = (ListView) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
		// The goods screen is started from the mall activity, so its intent is read from the
		// mall's shadow and not from the application's.
		GoodsDetailActivity goods = Robolectric.buildActivity(GoodsDetailActivity.class, shadowOf(mall).getNextStartedActivity()).setup().get();
		View buy = goods.findViewById(R.id.buy_btn);
		AppRun.until(buy::isEnabled, 10000);
		buy.performClick();
		PopupWindow order = shadowOf(App.me).getLatestPopupWindow();
		View dialog = order.getContentView();
		AppRun.until(() -> AppRun.texts(dialog).contains("120"), 10000); // the user's points: 50 earned at sign-outs, 80 last year, 10 spent

		View minus = dialog.findViewById(R.id.minus), add = dialog.findViewById(R.id.add), exchange = dialog.findViewById(R.id.order_btn);
		// none: − stops at 0, and 0 pieces are refused on the pop-up
		SignTest.tap(minus);
		SignTest.tap(minus);
		assertEquals("0", ((TextView) dialog.findViewById(R.id.count)).getText().toString());
		SignTest.tap(exchange);
		assertEquals("请选择数量", ShadowToast.getTextOfLatestToast());
		// three at 50 points: 150, more than the 120 the user has
		SignTest.tap(add);
		SignTest.tap(add);
		SignTest.tap(add);
		SignTest.tap(exchange);
		AppRun.until(() -> AppRun.latestDialog() != null && AppRun.texts(AppRun.latestDialog().getWindow().getDecorView()).contains("益币不足"), 10000);
		// The refusal comes before any order is placed: no point record exists and the pop-up
		// stays open.
		assertFalse(has("pointRecords", "title", "公益商城兑换：志愿者保温杯"));
		assertTrue(order.isShowing());

		// From 3 down to 2 pieces: 2 × 50 = 100 points, and 120 − 100 leaves the 20 checked below
		// and the −100.0 entry in the points list.
		SignTest.tap(minus);
		SignTest.tap(exchange);
		AppRun.until(() -> !order.isShowing(), 10000);
		// 20 left, alike on the me tab, the points list (the order listed as spent) and the mall
		main.findViewById(R.id.rb_me).performClick();
		TextView balance = main.findViewById(R.id.tvNum2);
		AppRun.until(() -> balance.getText().toString().equals("20"), 10000);
		push("applink_zyz_points_list", "", "");
		GongyiListAcitvity points = opened(GongyiListAcitvity.class);
		ListView pointRows = ((RefreshableListView) points.findViewById(R.id.refreshable_view)).getListView();
		// More than three rows are required so that the row at index 3, read next, exists.
		AppRun.until(() -> ((TextView) points.findViewById(R.id.tvTitle2)).getText().toString().equals("20") && pointRows.getAdapter().getCount() > 3, 10000);
		assertTrue(AppRun.texts(pointRows.getAdapter().getView(3, null, pointRows)).contains("-100.0"));
		push("applink_goods_detail", "501", "");
		GoodsDetailActivity again = opened(GoodsDetailActivity.class);
		AppRun.until(again.findViewById(R.id.buy_btn)::isEnabled, 10000);
		again.findViewById(R.id.buy_btn).performClick();
		PopupWindow second = shadowOf(App.me).getLatestPopupWindow();
		TextView mallPoints = second.getContentView().findViewById(R.id.my_points);
		AppRun.until(() -> mallPoints.getText().toString().equals("20"), 10000);
		SignTest.tap(second.getContentView().findViewById(R.id.ivClose));
		assertFalse(second.isShowing());
		// The goods' stock in the backend store after the order.
		assertEquals(6, AppRun.backend.store.find("goods", "goodsid", "501").get("amount").getAsInt());

		push("applink_zyz_goods_order_list", "", "");
		ShoppingRecordActivity record = opened(ShoppingRecordActivity.class);
		AppRun.until(() -> AppRun.texts(record.getWindow().getDecorView()).contains("志愿者保温杯"), 10000);
	}

	/** J45: the shops ask for the login first (the mall's order, Youzan); then the backend's Youzan session goes to the shop's browser. */
	@Test
	public void youzanShopGetsTheUsersSessionAfterLogin() throws Exception {
		// No loggedIn call yet: the buy button sends the user to LoginActivity instead of showing
		// the order pop-up.
		push("applink_goods_detail", "501", "");
		GoodsDetailActivity goods = opened(GoodsDetailActivity.class);
		View buy = goods.findViewById(R.id.buy_btn);
		AppRun.until(buy::isEnabled, 10000);
		buy.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent().getClassName());

		String shop = "http://127.0.0.1:18080/base/page.html";
		// The category is spelled applike_youzan, as the app expects it.
		push("applike_youzan", shop, "");
		LoginActivity login = opened(LoginActivity.class);
		assertFalse(App.me.loginCenter2.isLoggedin());
		// Closed without logging in; loggedIn then opens a login screen of its own.
		login.finish();

		loggedIn();
		push("applike_youzan", shop, "");
		YouZanActivity youzan = opened(YouZanActivity.class);
		AppRun.until(() -> user("10001").has("youzan_token"), 10000);
		AppRun.settle(10000);
		String cookie = CookieManager.getInstance().getCookie(shop);
		// The cookie for the shop's url is named after the zyzid, and its value is YZ followed by
		// the youzan_token that the backend stored for that user.
		assertEquals("open_cookie_10001=YZ" + user("10001").get("youzan_token").getAsString(), cookie);
		assertEquals(shop, shadowOf((android.webkit.WebView) youzan.findViewById(R.id.view)).getLastLoadedUrl());
	}

	/** The main screen re-arms a stored sign-out reminder; when it fires, AlarmReceiver posts its notification. */
	@Test
	public void signOutReminderRearmedAndNotified() throws Exception {
		// Ten minutes ahead, kept under NAOZHONG, where the main screen finds it on start and
		// schedules the alarm again.
		long at = System.currentTimeMillis() + 10 * 60 * 1000;
		App.me.mSharedPreferences.edit().putLong("NAOZHONG", at).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
		AlarmManager alarms = (AlarmManager) App.me.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(at, alarm.triggerAtTime);
		// The alarm's pending intent is fired by hand with an alarm count of 1, and AlarmReceiver
		// then posts notification NOTIFY_ID.
		alarm.operation.send(App.me, 0, new Intent().putExtra(Intent.EXTRA_ALARM_COUNT, 1)); // as the system fires it
		AppRun.until(() -> true, 100);
		NotificationManager notices = (NotificationManager) App.me.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("签退通知", shadowOf(notices).getNotification(AlarmReceiver.NOTIFY_ID).extras.getString(Notification.EXTRA_TEXT));
	}

	static JsonObject user(String zyzid) {
		// The backend's user record with the given zyzid, read directly from the store.
		return AppRun.backend.store.find("users", "zyzid", zyzid);
	}

	static boolean has(String list, String field, String value) {
		// Holds the store's lock while it walks the list, so no other code that locks the same
		// store can run during the walk.
		synchronized (AppRun.backend.store) {
			for (JsonElement e : AppRun.backend.store.list(list)) {
				if (value.equals(e.getAsJsonObject().get(field).getAsString())) {
					return true;
				}
			}
		}
		return false;
	}
}
