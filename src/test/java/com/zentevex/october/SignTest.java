package com.zentevex.october;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zentevex.october.activity.sign.SignActivity;
import com.zentevex.october.activity.sign.SignDetectorActivity;
import com.zentevex.october.pages.activity.ActivitiesPeopleActivity;
import com.zentevex.october.pages.activity.sign.SignActivityDetailActivity;
import com.zentevex.october.pages.activity.sign.SignActivityListActivity;
import com.zentevex.october.pages.activity.signactivity.SignResultActivity;
import com.zentevex.october.receiver.AlarmReceiver;
import com.zentevex.october.service.LocationService;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;
import com.zentevex.october.view.region_selection.WheelView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zentevex.october.AppRun.next;
import static com.zentevex.october.AppRun.logIn;
import static org.robolectric.Shadows.shadowOf;

/** J17-J19: sign in at a card activity, sign out with hours credited, the reminder, location reports, the sign-activity lists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the face frame is encoded and compared as a picture (one sandbox for the class: the backend starts once)
public class SignTest {
	@BeforeClass
	public static void backend() throws Exception {
		AppRun.backend();
	}

	@Test
	public void signInWithTheActivityCodeAndFace() throws Exception {
		SignActivity sign = signScreen(start(), "13800000001", "Abc12345");
		enterCode(sign, "246810");
		AppRun.until(() -> ready(sign.findViewById(R.id.lin_facesign)), 30000);
		TextView tips = sign.findViewById(R.id.text_special_content); // the map tips' content, every line of its five shown
		Rect shown = new Rect();
		BooleanSupplier fiveLines = () -> tips.getGlobalVisibleRect(shown) && tips.getLineCount() == 5
				&& tips.getLayout().getLineBottom(4) <= tips.getHeight() - tips.getTotalPaddingTop() - tips.getTotalPaddingBottom()
				&& shown.height() >= tips.getLayout().getHeight() + tips.getTotalPaddingTop() + tips.getTotalPaddingBottom();
		AppRun.until(fiveLines, 30000);
		View panel = sign.findViewById(R.id.special_tips), title = sign.findViewById(R.id.text_special);
		tap(sign.findViewById(R.id.pull_btn)); // closed: folded to the title, the content hidden
		AppRun.until(() -> !tips.isShown() && panel.getHeight() < 2 * title.getHeight(), 5000);
		tap(sign.findViewById(R.id.pull_btn)); // opened again
		AppRun.until(fiveLines, 5000);
		AppRun.screen(sign, "sign-face");
		// the camera sees the user's registered face
		File face = File.createTempFile("face", ".png");
		Files.write(face.toPath(), Base64.getDecoder().decode(AppRun.backend.store.find("users", "zyzid", "10001").get("face_image").getAsString()));
		System.setProperty("face.camera.image", face.getPath());
		shadowOf(App.me).grantPermissions(Manifest.permission.CAMERA);
		tap(sign.findViewById(R.id.lin_facesign));
		AppRun.until(() -> shadowOf(sign).peekNextStartedActivity() != null, 30000);
		SignDetectorActivity detector = Robolectric.buildActivity(SignDetectorActivity.class, next(sign, SignDetectorActivity.class)).setup().get();
		AppRun.until(sign::isFinishing, 30000);
		SignResultActivity result = Robolectric.buildActivity(SignResultActivity.class, next(sign, SignResultActivity.class)).setup().get();
		List<String> texts = AppRun.screen(result, "sign-in-result");
		assertTrue(texts.toString(), texts.contains("西湖景区文明引导"));
		JsonObject s = openSign("10001");
		assertEquals("c2", s.get("card_activityid").getAsString());
		assertEquals("1", s.get("isface").getAsString());
		assertEquals(App.MY_DEVICE_ID, s.get("mobile_unique").getAsString());
		AppRun.until(detector::isFinishing, 30000); // the first match activates the face
		assertTrue(AppRun.backend.store.find("users", "zyzid", "10001").has("face"));
	}

	@Test
	public void signOutCreditsTheHoursAfterReminderAndLocationReports() throws Exception {
		SignResultActivity result = signIn(start(), "13800000002", "Xyz67890", "135790");

		// the activity asks for location reports: the service started at sign-in posts a fix every 30 s
		Intent service = shadowOf(App.me).getNextStartedService();
		while (!service.getComponent().getClassName().equals(LocationService.class.getName())) {
			service = shadowOf(App.me).getNextStartedService();
		}
		Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		AppRun.until(() -> reports("10002") >= 2, 30000);

		// the reminder: a time picked today sets the alarm, whose broadcast posts the "签退通知" notification
		shadowOf(App.me).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
		tap(result.findViewById(R.id.switch_btn)); // in its 开启签退提醒 row
		List<WheelView> wheels = new ArrayList<>();
		wheels(AppRun.latestDialog().getWindow().getDecorView(), wheels);
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, 2);
		wheels.get(0).setCurrentItem(at.get(Calendar.HOUR_OF_DAY));
		wheels.get(1).setCurrentItem(at.get(Calendar.MINUTE));
		click(AppRun.latestDialog(), "确定");
		assertTrue(App.me.mSharedPreferences.getLong("NAOZHONG", 0) > 0);
		AlarmManager alarms = (AlarmManager) App.me.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(App.me.mSharedPreferences.getLong("NAOZHONG", 0), alarm.triggerAtTime);
		alarm.operation.send(App.me, 0, new Intent().putExtra(Intent.EXTRA_ALARM_COUNT, 1));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager notices = (NotificationManager) App.me.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("签退通知", shadowOf(notices).getNotification(AlarmReceiver.NOTIFY_ID).extras.getString(Notification.EXTRA_TEXT));
		// turned off, set again, and off once more: no alarm is left to fire
		tap(result.findViewById(R.id.switch_btn));
		tap(result.findViewById(R.id.switch_btn));
		wheels.clear();
		wheels(AppRun.latestDialog().getWindow().getDecorView(), wheels);
		wheels.get(0).setCurrentItem(at.get(Calendar.HOUR_OF_DAY));
		wheels.get(1).setCurrentItem(at.get(Calendar.MINUTE));
		click(AppRun.latestDialog(), "确定");
		assertTrue(shadowOf(alarms).peekNextScheduledAlarm() != null);
		tap(result.findViewById(R.id.switch_btn));
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());

		// sign out: the sign screen again; signed in 3 h ago, the expected hours are the activity's 2.5 at most
		result.findViewById(R.id.sign_out).performClick();
		SignActivity sign = Robolectric.buildActivity(SignActivity.class, next(result, SignActivity.class)).setup().get();
		AppRun.until(() -> ready(sign.findViewById(R.id.signout)), 30000);
		AppRun.screen(sign, "sign-out");
		JsonObject open = openSign("10002");
		open.addProperty("sign_time", System.currentTimeMillis() / 1000 - 3 * 3600);
		tap(sign.findViewById(R.id.signout));
		AppRun.until(() -> shown("本次服务时长：2.5 小时") != null, 30000); // the main screen's own pop-ups may come later
		click(shown("本次服务时长：2.5 小时"), "取消");
		// signed in 25 minutes ago: 0.42 h expected and credited, and the points in proportion (25 for 2.5 h)
		open.addProperty("sign_time", System.currentTimeMillis() / 1000 - 25 * 60);
		tap(sign.findViewById(R.id.signout));
		AppRun.until(() -> shown("本次服务时长：0.42 小时") != null, 30000);
		click(shown("本次服务时长：0.42 小时"), "确认");
		AppRun.until(sign::isFinishing, 30000);
		assertEquals(LocationService.class.getName(), shadowOf(App.me).getNextStoppedService().getComponent().getClassName());
		SignResultActivity out = Robolectric.buildActivity(SignResultActivity.class, next(sign, SignResultActivity.class)).setup().get();
		List<String> texts = AppRun.screen(out, "sign-out-result");
		assertTrue(texts.toString(), texts.contains("0.42"));
		ImageView picture = out.findViewById(R.id.result_img); // the sign-out's result picture, from the backend
		AppRun.until(() -> picture.getDrawable() != null, 15000);
		Dialog[] pop = new Dialog[1]; // the pop-up over the result: its picture drawn, then closed
		AppRun.until(() -> (pop[0] = shown(d -> ((ContextWrapper) d.getContext()).getBaseContext() == out
				&& d.findViewById(R.id.start_img) != null)) != null && AppRun.onScreen(pop[0].findViewById(R.id.start_img))
				&& ((ImageView) pop[0].findViewById(R.id.start_img)).getDrawable() != null, 15000);
		tap(pop[0].findViewById(R.id.dialog_de));
		String ask = "评价尚未完成，确定退出吗？退出后可在个人中心信用时数中评价。"; // the result's close asks: 取消 stays, 确定 leaves
		tap(out.findViewById(R.id.close));
		tap(says(shown(ask), "取消"));
		assertFalse(out.isFinishing());
		tap(out.findViewById(R.id.close));
		tap(says(shown(ask), "确定"));
		assertTrue(out.isFinishing());
		assertNull(openSign("10002"));
		JsonObject s = lastSign("10002");
		assertEquals(0.42, s.get("hours").getAsDouble(), 0);
		assertEquals(4, s.get("points").getAsDouble(), 0);
		assertFalse(s.get("forced").getAsBoolean());
	}

	@Test
	public void wrongCodeAndFarFixAreRefusedForcedSignOutCreditsNone() throws Exception {
		System.setProperty("baidu.location.lat", "30.2999"); // about 2.2 km north of the sign point
		SignActivity sign = signScreen(start(), "330102199203033456", "Wang12345"); // by ID card: phone login is off for this volunteer
		assertTrue(((TextView) sign.findViewById(R.id.text_promise)).getText().toString().startsWith("我承诺如实签到签退")); // the agreement's text

		enterCode(sign, "000000");
		AppRun.until(() -> AppRun.latestDialog() != null && AppRun.texts(AppRun.latestDialog().getWindow().getDecorView()).contains("签到码错误，请核对后重新输入"), 30000);
		click(AppRun.latestDialog(), "确定");

		TextView tips = sign.findViewById(R.id.tv_distance_tips);
		EditText code = popup(sign).findViewById(R.id.etCode);
		code.setText("135790");
		popup(sign).findViewById(R.id.btnConfirm).performClick();
		AppRun.until(() -> tips.getText().toString().endsWith("米后进入签到范围"), 30000);
		assertFalse(sign.findViewById(R.id.lin_fastsign).isEnabled());

		// the next fix (every 10 s) is at the sign point: fast sign-in, then the forced sign-out
		System.clearProperty("baidu.location.lat");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		AppRun.until(() -> ready(sign.findViewById(R.id.lin_fastsign)), 30000);
		tap(sign.findViewById(R.id.lin_fastsign));
		AppRun.until(sign::isFinishing, 30000);
		SignResultActivity result = Robolectric.buildActivity(SignResultActivity.class, next(sign, SignResultActivity.class)).setup().get();
		result.findViewById(R.id.sign_out).performClick();
		SignActivity again = Robolectric.buildActivity(SignActivity.class, next(result, SignActivity.class)).setup().get();
		AppRun.until(() -> again.findViewById(R.id.qiangzhi).getVisibility() == View.VISIBLE, 30000);
		ArrayList<View> forced = new ArrayList<>();
		again.findViewById(R.id.rl_signout).findViewsWithText(forced, "强制签退", View.FIND_VIEWS_WITH_TEXT);
		tap(forced.get(0)); // the word on the forced sign-out button
		click(AppRun.latestDialog(), "确定");
		AppRun.until(again::isFinishing, 30000);
		assertNull(openSign("10021"));
		JsonObject s = lastSign("10021");
		assertTrue(s.get("forced").getAsBoolean());
		assertEquals(0, s.get("hours").getAsDouble(), 0);
	}

	@Test
	public void signActivityListFromItsPushOpensAnActivity() throws Exception {
		ActivityController<MainActivity> run = startRun();
		// back to the app once the city is located: its province, city and county (the list's area) are looked up
		AppRun.until(() -> {
			if (App.me.relative_city == null) {
				run.pause().resume();
			}
			return App.me.relative_city != null;
		}, 30000);
		PushManager.deliver(new GTTransmitMessage("t1", "m1", "{\"category\":\"applink_card_list\",\"title\":\"签到活动\"}".getBytes("UTF-8")));
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(App.me).getNextStartedActivity();
		assertEquals(SignActivityListActivity.class.getName(), open.getComponent().getClassName());
		SignActivityListActivity list = Robolectric.buildActivity(SignActivityListActivity.class, open).setup().get();
		ListView items = ((RefreshableListView) list.findViewById(R.id.refreshable_view)).getListView();
		AppRun.until(() -> items.getAdapter().getCount() == 3, 30000);
		AppRun.screen(list, "sign-activity-map");
		for (int id : new int[]{R.id.ll_all, R.id.ll_recruiting, R.id.ll_acting, R.id.ll_org}) {
			assertTrue(AppRun.onScreen(list.findViewById(id))); // the map's status tabs, with a size
		}
		// the tabs: under 组织 a tap on the user's place (the map's middle) finds no point; under 进行中 it shows a card activity's title and card
		ViewGroup map = list.findViewById(R.id.map);
		tap(list.findViewById(R.id.ll_org));
		tap(map);
		assertEquals(0, map.getChildCount());
		tap(list.findViewById(R.id.ll_acting));
		tap(map);
		assertTrue(AppRun.onScreen(map.getChildAt(0)) && AppRun.onScreen(list.findViewById(R.id.win_bottom)));
		assertEquals(((TextView) list.findViewById(R.id.title)).getText(), ((TextView) map.getChildAt(0)).getText());
		AppRun.screen(list, "sign-activity-map-card");
		tap(list.findViewById(R.id.dialog_close));
		assertFalse(map.getChildCount() > 0 || AppRun.onScreen(list.findViewById(R.id.win_bottom)));
		// centred on the user again (the points asked for anew), the point's card, and 查看更多: from the map to the list
		tap(list.findViewById(R.id.focus_location));
		AppRun.settle(10000);
		tap(map);
		tap(list.findViewById(R.id.go_to_more));
		AppRun.until(() -> items.getChildCount() > 0, 30000);
		AppRun.screen(list, "sign-activity-list");
		// the city's three card activities (Beijing's is not listed)
		assertTrue(AppRun.texts(items.getAdapter().getView(0, null, items)).contains("文三路社区垃圾分类督导"));
		assertTrue(AppRun.texts(items.getAdapter().getView(1, null, items)).contains("西湖景区文明引导"));
		assertTrue(AppRun.texts(items.getAdapter().getView(2, null, items)).contains("上城区敬老院探访"));
		// from there the title bar's map icon brings the map back in one tap, and the list icon the list
		ImageView toggle = ((CustomNavView) list.findViewById(R.id.navigation_bar)).getRightItemImageView();
		tap(toggle);
		assertTrue(list.findViewById(R.id.map_view).isShown());
		tap(toggle);

		// the service type 环保: its one activity
		list.findViewById(R.id.serviceBtn).performClick();
		DiscoverTest.tap(popup(list), "环保");
		AppRun.until(() -> items.getAdapter().getCount() == 1, 30000);
		assertTrue(AppRun.texts(items.getAdapter().getView(0, null, items)).contains("文三路社区垃圾分类督导"));

		items.performItemClick(items.getChildAt(0), 0, 0);
		SignActivityDetailActivity detail = Robolectric.buildActivity(SignActivityDetailActivity.class, next(list, SignActivityDetailActivity.class)).setup().get();
		AppRun.until(() -> AppRun.texts(detail.getWindow().getDecorView()).contains("文三路社区垃圾分类督导"), 30000);
		AppRun.screen(detail, "sign-activity-detail");
		// liked and followed (following asks for the login first), the page shows the like; reopened, both stay: a tap unfollows, another unlikes
		TextView likes = detail.findViewById(R.id.tvZanNum);
		detail.findViewById(R.id.lin_collection).performClick();
		AppRun.logIn(detail, "13800000001", "Abc12345");
		detail.findViewById(R.id.lin_collection).performClick();
		assertTrue(AppRun.texts(detail.findViewById(R.id.llComment)).contains("点赞")); // the like control, with its icon and word
		((ScrollView) detail.findViewById(R.id.myScrollView)).scrollTo(0, detail.findViewById(R.id.llComment).getTop()); // scrolled down to it
		tap(detail.findViewById(R.id.llComment));
		AppRun.until(() -> likes.getText().toString().equals("1") && DiscoverTest.holds("follows", "10001", "card_activity", "c1"), 30000);
		SignActivityDetailActivity again = Robolectric.buildActivity(SignActivityDetailActivity.class, detail.getIntent()).setup().get();
		TextView likesAgain = again.findViewById(R.id.tvZanNum);
		AppRun.until(() -> likesAgain.getText().toString().equals("1"), 30000);
		tap(again.findViewById(R.id.llGoZans)); // the likers: my name
		ActivitiesPeopleActivity likers = Robolectric.buildActivity(ActivitiesPeopleActivity.class, next(again, ActivitiesPeopleActivity.class)).setup().get();
		ListView people = ((RefreshableListView) likers.findViewById(R.id.refreshable_view)).getListView();
		AppRun.until(() -> people.getAdapter().getCount() > 0 && AppRun.texts(people.getAdapter().getView(0, null, people)).contains("小张"), 30000);
		again.findViewById(R.id.lin_collection).performClick();
		AppRun.until(() -> !DiscoverTest.holds("follows", "10001", "card_activity", "c1"), 30000);
		((ScrollView) again.findViewById(R.id.myScrollView)).scrollTo(0, again.findViewById(R.id.llComment).getTop());
		tap(again.findViewById(R.id.llComment));
		AppRun.until(() -> likesAgain.getText().toString().equals("0"), 30000);
	}

	/** From the main screen's centre button: the login it asks for, the activity code, fast sign-in; the result screen. */
	static SignResultActivity signIn(MainActivity main, String user, String password, String code) throws Exception {
		SignActivity sign = signScreen(main, user, password);
		enterCode(sign, code);
		AppRun.until(() -> ready(sign.findViewById(R.id.lin_fastsign)), 30000);
		AppRun.screen(sign, "sign-fast");
		tap(sign.findViewById(R.id.lin_fastsign));
		AppRun.until(sign::isFinishing, 30000);
		return Robolectric.buildActivity(SignResultActivity.class, next(sign, SignResultActivity.class)).setup().get();
	}

	/** The sign screen from the main screen's centre button: not logged in, it asks for the login first. */
	static SignActivity signScreen(MainActivity main, String user, String password) throws Exception {
		main.findViewById(R.id.image_middle_menu_image).performClick();
		logIn(main, user, password);
		shadowOf(App.me).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		main.findViewById(R.id.image_middle_menu_image).performClick();
		AppRun.until(() -> shadowOf(main).peekNextStartedActivity() != null, 30000);
		SignActivity sign = Robolectric.buildActivity(SignActivity.class, next(main, SignActivity.class)).setup().get();
		AppRun.settle(10000);
		return sign;
	}

	/** The button enabled and with its action: a location fix may enable it before the activity's detail gives it one. */
	static boolean ready(View button) {
		return button.isEnabled() && button.hasOnClickListeners();
	}

	/** A user's tap at the middle of the view where the window shows it (it must be shown there with a size); a view over it takes the tap instead. */
	public static void tap(View v) {
		assertTrue(AppRun.onScreen(v));
		AppRun.tap(v);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int reports(String zyzid) {
		int n = 0;
		for (JsonElement e : AppRun.backend.store.list("locationReports")) {
			n += e.getAsJsonObject().get("zyzid").getAsString().equals(zyzid) ? 1 : 0;
		}
		return n;
	}

	static JsonObject lastSign(String zyzid) {
		JsonObject last = null;
		for (JsonElement e : AppRun.backend.store.list("signs")) {
			if (e.getAsJsonObject().get("zyzid").getAsString().equals(zyzid)) {
				last = e.getAsJsonObject();
			}
		}
		return last;
	}

	static void wheels(View v, List<WheelView> into) {
		if (v instanceof WheelView) {
			into.add((WheelView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				wheels(((ViewGroup) v).getChildAt(i), into);
			}
		}
	}

	/** The privacy terms' dialog, among the dialogs shown (another may have come after it), or null. */
	static Dialog consent() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.tvConfirm) != null) {
				return d;
			}
		}
		return null;
	}

	/** The showing dialog with this text, or null. */
	static Dialog shown(String text) {
		return shown(d -> AppRun.texts(d.getWindow().getDecorView()).contains(text));
	}

	/** A showing dialog that the test takes. */
	static Dialog shown(Predicate<Dialog> which) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && which.test(d)) {
				return d;
			}
		}
		return null;
	}

	static void click(Dialog d, String text) {
		says(d, text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View says(Dialog d, String text) {
		return says(d.getWindow().getDecorView(), text);
	}

	/** The view under root whose whole text is the text. */
	static View says(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (((TextView) v).getText().toString().equals(text)) {
				return v;
			}
		}
		return null;
	}

	static JsonObject openSign(String zyzid) {
		for (JsonElement e : AppRun.backend.store.list("signs")) {
			JsonObject s = e.getAsJsonObject();
			if (s.get("zyzid").getAsString().equals(zyzid) && s.get("signout_time").getAsLong() == 0) {
				return s;
			}
		}
		return null;
	}

	/** Ticks the volunteer agreement, taps "签到" and types the code into the code dialog. */
	static void enterCode(SignActivity sign, String code) {
		tap(sign.findViewById(R.id.check));
		tap(sign.findViewById(R.id.tvSignup));
		tap(popup(sign).findViewById(R.id.etCode));
		((EditText) popup(sign).findViewById(R.id.etCode)).setText(code);
		tap(popup(sign).findViewById(R.id.btnConfirm));
	}

	/** The code dialog or a filter: the latest window over the screen. */
	static View popup(Activity a) {
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
		return windows.get(windows.size() - 1);
	}

	/** The app's start as J01 runs it: consent, guide, main screen. */
	static MainActivity start() throws Exception {
		return startRun().get();
	}

	static ActivityController<MainActivity> startRun() throws Exception {
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		AppRun.until(() -> consent() != null, 10000);
		consent().findViewById(R.id.tvConfirm).performClick();
		ViewPager guide = launch.findViewById(R.id.viewpager);
		AppRun.until(() -> guide.getAdapter() != null, 30000);
		guide.setCurrentItem(4);
		AppRun.until(() -> guide.getChildCount() > 0, 2000);
		AppRun.lastGuidePage(guide).performClick();
		return Robolectric.buildActivity(MainActivity.class, next(launch, MainActivity.class)).setup();
	}

}
