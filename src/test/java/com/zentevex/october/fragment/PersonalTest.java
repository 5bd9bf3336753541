package com.zentevex.october.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zentevex.october.App;
import com.zentevex.october.APPConfig;
import com.zentevex.october.AppRun;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.SignTest;
import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.activity.personal.CertificationIdAcitvity;
import com.zentevex.october.activity.personal.EnteredActivity;
import com.zentevex.october.activity.personal.FaceActiveSuccessActivity;
import com.zentevex.october.activity.personal.FaceCheckStartActivity;
import com.zentevex.october.activity.personal.FaceCheckSubmitSuccessActivity;
import com.zentevex.october.face.DetectorActivity;
import com.zentevex.october.face.FaceWebActivity;
import com.zentevex.october.activity.personal.EnteredGroupActivity;
import com.zentevex.october.activity.personal.MyArticleActivity;
import com.zentevex.october.activity.personal.MyCommentsAcitivity;
import com.zentevex.october.activity.personal.MyFollowActivity;
import com.zentevex.october.activity.personal.MySignAcitivity;
import com.zentevex.october.activity.personal.PersonalInfoActivity;
import com.zentevex.october.activity.qrc.NoCardManaActivity;
import com.zentevex.october.activity.vcard.AddVCardHeadIMGActivity;
import com.zentevex.october.activity.vcard.VCardActivity;
import com.zentevex.october.activity.RongyuTimeAcitivity;
import com.zentevex.october.activity.DanBaoActivity;
import com.zentevex.october.activity.SubmissionActivity;
import com.zentevex.october.activity.SuspectsAcitivity;
import com.zentevex.october.activity.VolunteerHisMoreListActivity;
import com.zentevex.october.activity.VolunteerMoreListActivity;
import com.zentevex.october.activity.personal.HoursPublicAcitivity;
import com.zentevex.october.pages.main.gongyishow.GYShowDetailActivity;
import com.zentevex.october.view.DialogPublicHeader;
import com.zentevex.october.activity.personal.GongyiTimeAcitivity;
import com.zentevex.october.activity.personal.ServiceActivity;
import com.zentevex.october.activity.personal.ServiceAreaActivity;
import com.zentevex.october.activity.personal.ServiceTagActivity;
import com.zentevex.october.activity.personal.SettingCenter;
import com.zentevex.october.pages.main.personal.ChangeInfoAcitvity;
import com.zentevex.october.pages.main.personal.MyErweiCodeActivity;
import com.zentevex.october.activity.personal.LoginAccountManagerFristActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zentevex.october.view.CustomNavView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zentevex.october.AppRun.next;
import static org.robolectric.Shadows.shadowOf;

/** J25-J33: the me tab and the screens behind it, logged in through the login screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the QR picture is decoded from its pixels
public class PersonalTest {
	/**
	 * Runs once before any test of the class, so the backend is up before start() builds the main
	 * screen and before any test reads AppRun.backend().store.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		AppRun.backend();
	}

	/**
	 * The main screen built anew by start() for each test; meTab, tapTile, openInfo and openTile
	 * all click through it, so start() must have run before them.
	 */
	MainActivity main;

	/** A start after the first, on the home tab. */
	@Before
	public void start() throws Exception {
		// Done before the SDK setup and the activity build below, so the main screen is created in
		// the state of a later start.
		AppRun.startedBefore();
		// The application object's SDK setup, called directly here before the main screen is
		// built.
		App.me.initThirdSDK();
		MainActivity.position = 0; // each test starts the app anew on its home tab, as a fresh process does
		// setup() drives create, start and resume, so the tab buttons exist and take clicks as
		// soon as this returns.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Gives the start's pending work up to 15 seconds, so a test's first click does not race
		// the home tab's loading.
		AppRun.settle(15000);
	}

	/** The me tab asks for the login; logged in, the me tab shows. */
	void meTab(String user, String password) throws Exception {
		main.findViewById(R.id.rb_me).performClick();
		AppRun.logIn(main, user, password);
		// Clicked a second time because the first click only led to the login screen; now logged
		// in, it shows the me tab itself.
		main.findViewById(R.id.rb_me).performClick();
		AppRun.settle(15000);
	}

	void meTab() throws Exception {
		// Its record is the Store's user 10001, which the default-account tests read and change.
		meTab("13800000001", "Abc12345");
	}

	/** J25: the dashboard shows the profile, counters, volunteer card and banner from the backend; each tile opens its screen. */
	@Test
	public void dashboardShowsTheProfileAndItsTilesOpenTheirScreens() throws Exception {
		meTab();
		TextView nick = main.findViewById(R.id.nick);
		// The nickname appearing is the sign that the profile request has come back, so the
		// screen's texts are complete before they are collected.
		AppRun.until(() -> nick.getText().toString().equals("小张"), 10000);
		// Collects every text on the screen under the name "me"; the list is then searched for the
		// card number.
		List<String> texts = AppRun.screen(main, "me");
		// The card number is shown in groups of four, each followed by two tabs, so the tabs are
		// part of the expected text.
		assertTrue(texts.toString(), texts.contains("3301\t\t0619\t\t9000\t\t0123\t\t"));
		assertEquals("我的公益宣言", ((TextView) main.findViewById(R.id.motto)).getText().toString());
		// The first picture tile and the card are checked for a size too, although the loop below
		// taps only the other three picture tiles.
		for (int id : new int[]{R.id.llPic0, R.id.llPic1, R.id.llPic2, R.id.llPic3, R.id.vb_card}) {
			assertTrue(AppRun.onScreen(main.findViewById(id))); // on screen, with a size
		}
		// tiles and screens are parallel arrays: tile k must open screens[k], so both must change
		// together; the three picture tiles all open the same list screen.
		int[] tiles = {R.id.llInfo, R.id.llPic1, R.id.llPic2, R.id.llPic3, R.id.vb_card, R.id.llGongyiCard, R.id.llGongyiShow,
				R.id.llBookedActivitys, R.id.llSignedActivitys, R.id.llJoinedGroup, R.id.llMyComments, R.id.my_follow, R.id.myarticle,
				R.id.llHelpCenter};
		Class<?>[] screens = {PersonalInfoActivity.class, GongyiListAcitvity.class, GongyiListAcitvity.class, GongyiListAcitvity.class,
				VCardActivity.class, MyNameCardActivity.class, MyGongyiShowActivity.class, EnteredActivity.class, MySignAcitivity.class,
				EnteredGroupActivity.class, MyCommentsAcitivity.class, MyFollowActivity.class, MyArticleActivity.class, WebActivity.class};
		// Kept after the loop, because the last tile is the help centre, whose intent carries the
		// page URL checked below.
		Intent opened = null;
		for (int k = 0; k < tiles.length; k++) {
			tapTile(tiles[k]);
			// Takes the screen the tap started and checks it against screens[k] before the next
			// tile is tapped, so each tap has to start its screen at once.
			opened = next(main, screens[k]);
		}
		assertTrue(AppRun.page(opened.getStringExtra(WebActivity.BUNDLE_KEY_URL)).contains("<title>帮助中心</title>")); // the help tile's page
		// the wallet tile asks the pay server (yfpay_isOpen): no wallet yet, its opening
		tapTile(R.id.llCardManagement);
		// The wallet tile starts its screen only after the pay server answers, so the test waits
		// for a started intent before taking it.
		AppRun.until(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
		next(main, NoCardManaActivity.class);
	}

	/** A user's tap on a tile of the me tab, dragged into view first. */
	void tapTile(int id) {
		View tile = main.findViewById(id);
		// Scrolls the main content until the tile is in view, since the tap below lands where the
		// tile is on screen.
		AppRun.dragTo(main.findViewById(R.id.sv_main_content), tile);
		// A tap at the tile's place on screen rather than a performClick, which is why the drag
		// has to come first.
		SignTest.tap(tile);
	}

	/** Whether the screen shows the text where a user sees it: in a laid-out row, not only in the adapter's. */
	static boolean shows(Activity a, String text) {
		java.util.ArrayList<View> seen = new java.util.ArrayList<>();
		// FIND_VIEWS_WITH_TEXT matches any view under the decor view whose text contains the
		// string, ignoring case, including views that are not laid out.
		a.getWindow().getDecorView().findViewsWithText(seen, text, View.FIND_VIEWS_WITH_TEXT);
		// Only views that AppRun.onScreen accepts count, so a text held by a row that was never
		// laid out does not pass.
		return seen.stream().anyMatch(AppRun::onScreen);
	}

	/** J26: the nickname edited from the profile is kept by the backend and shows after reopening; an empty one, and an empty declaration, is refused. */
	@Test
	public void profileEditIsKeptAndAnEmptyNicknameRefused() throws Exception {
		meTab();
		PersonalInfoActivity info = openInfo();
		info.findViewById(R.id.llNickname).performClick();
		// Building the activity from the started intent gives the edit screen the same extras the
		// profile sent with it.
		ChangeInfoAcitvity change = Robolectric.buildActivity(ChangeInfoAcitvity.class, next(info, ChangeInfoAcitvity.class)).setup().get();
		((EditText) change.findViewById(R.id.edtContent)).setText("");
		change.findViewById(R.id.next_activity).performClick();
		// The edit screen closes even on the refusal, with a toast giving the reason.
		AppRun.until(change::isFinishing, 10000);
		assertEquals("修改的内容不能为空", ShadowToast.getTextOfLatestToast());
		// The Store record keeps the old nickname, so the empty value was not saved.
		assertEquals("小张", AppRun.backend().store.find("users", "zyzid", "10001").get("nickname").getAsString());

		info.findViewById(R.id.llMotto).performClick(); // an empty declaration: refused, no loading dialog left
		change = Robolectric.buildActivity(ChangeInfoAcitvity.class, next(info, ChangeInfoAcitvity.class)).setup().get();
		((EditText) change.findViewById(R.id.edtMsg)).setText("");
		change.findViewById(R.id.next_activity).performClick();
		// The declaration screen stays open on this refusal, and the test then checks that the
		// latest dialog has been closed.
		assertEquals("公益宣言不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(AppRun.latestDialog().isShowing());

		// A real nickname this time, on a fresh edit screen built from the new intent.
		info.findViewById(R.id.llNickname).performClick();
		change = Robolectric.buildActivity(ChangeInfoAcitvity.class, next(info, ChangeInfoAcitvity.class)).setup().get();
		((EditText) change.findViewById(R.id.edtContent)).setText("张志愿");
		change.findViewById(R.id.next_activity).performClick();
		AppRun.until(change::isFinishing, 10000);
		assertEquals("张志愿", AppRun.backend().store.find("users", "zyzid", "10001").get("nickname").getAsString());
		TextView nick = main.findViewById(R.id.nick);
		// The me tab's nickname updates without the test reopening the tab.
		AppRun.until(() -> nick.getText().toString().equals("张志愿"), 10000);
		// A new profile screen, built from a new click, must show the kept value rather than one
		// held by the old screen.
		PersonalInfoActivity reopened = openInfo();
		assertEquals("张志愿", ((TextView) reopened.findViewById(R.id.tvNickname)).getText().toString());
	}

	/** J26: the free time kept by a submit shows again however often its dialog is reopened and closed. */
	@Test
	public void freeTimeShowsAgainAfterReopening() throws Exception {
		meTab();
		PersonalInfoActivity info = openInfo();
		info.findViewById(R.id.ll_freetime).performClick();
		// The free-time picker is a dialog on the profile, not a screen of its own.
		Dialog d = AppRun.latestDialog();
		android.widget.GridView grid = d.findViewById(R.id.free_day);
		// The grid fills after the dialog appears, so the test waits for its first cell before
		// tapping it.
		AppRun.until(() -> grid.getChildCount() > 0, 5000);
		grid.getChildAt(0).findViewById(R.id.rl_tag).performClick(); // Monday morning
		d.findViewById(R.id.submit).performClick();
		// The dialog closes once the submit has been handled.
		AppRun.until(() -> !d.isShowing(), 10000);
		// Each pass reopens the picker but keeps reading the same dialog d, so the profile must
		// reuse it; the first cell's item must read "1", the chosen slot, every time.
		for (int i = 0; i < 2; i++) {
			info.findViewById(R.id.ll_freetime).performClick();
			assertEquals("1", ((android.widget.GridView) d.findViewById(R.id.free_day)).getAdapter().getItem(0));
			((DialogPublicHeader) d.findViewById(R.id.public_header)).getBtn_return().performClick();
		}
	}

	/** J26: the avatar from the camera, cropped, uploaded through Qiniu and kept; a public-service tag, a service area and a skill chosen and kept. */
	@Test
	public void avatarTagsServiceAreaAndSkillsAreKept() throws Exception {
		meTab();
		PersonalInfoActivity info = openInfo();
		// Granted before the photo dialog, so the camera is started instead of a permission
		// request.
		shadowOf(App.me).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		info.findViewById(R.id.llHead).performClick();
		AppRun.latestDialog().findViewById(R.id.tvPhotograph).performClick();
		// One 64x64 bitmap in the "data" extra serves both as the camera's result and as the
		// crop's result.
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK, photo); // camera
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK, photo); // crop
		// Read once and then polled: the checks below rely on the Store writing into this same
		// object.
		JsonObject me = AppRun.backend().store.find("users", "zyzid", "10001");
		AppRun.until(() -> !me.get("headimgurl").getAsString().isEmpty(), 20000);
		String url = me.get("headimgurl").getAsString();
		// The Store keeps uploaded files under the last path segment of their URL, so the name
		// after the final slash must be a key.
		assertTrue(AppRun.backend().store.files.containsKey(url.substring(url.lastIndexOf('/') + 1)));

		info.findViewById(R.id.service_tag).performClick();
		ServiceTagActivity tags = Robolectric.buildActivity(ServiceTagActivity.class, next(info, ServiceTagActivity.class)).setup().get();
		ViewGroup flow = tags.findViewById(R.id.id_flowlayout);
		// Three tags come from the backend; the second one is tapped, and the Store then keeps its
		// id as "2".
		AppRun.until(() -> flow.getChildCount() == 3, 10000);
		flow.getChildAt(1).performClick();
		tags.findViewById(R.id.shangchuan).performClick();
		AppRun.until(tags::isFinishing, 10000);
		assertEquals("2", me.get("label").getAsString());

		info.findViewById(R.id.llServiceArea).performClick();
		ServiceAreaActivity areas = Robolectric.buildActivity(ServiceAreaActivity.class, next(info, ServiceAreaActivity.class)).setup().get();
		ListView list = areas.findViewById(R.id.mList);
		// Robolectric lays out no rows here, so the row is made from the adapter and clicked
		// directly.
		AppRun.until(() -> list.getAdapter().getCount() == 2, 10000);
		list.getAdapter().getView(1, null, list).performClick();
		((CustomNavView) areas.findViewById(R.id.navigation_bar)).getRightItem().performClick();
		AppRun.until(areas::isFinishing, 10000);
		// The area is kept as an array of id objects and compared as JSON text.
		assertEquals("[{\"_id\":\"2\"}]", me.get("servicearea").toString());
		info.findViewById(R.id.llService).performClick(); // the skills screen sends the whole profile, its unchanged phone too
		ServiceActivity skills = Robolectric.buildActivity(ServiceActivity.class, next(info, ServiceActivity.class)).setup().get();
		ListView skillList = skills.findViewById(R.id.mList);
		AppRun.until(() -> skillList.getAdapter().getCount() == 2, 10000);
		// The first skill is chosen; the Store then keeps its id "1" as service_direction.
		skillList.getAdapter().getView(0, null, skillList).performClick();
		((CustomNavView) skills.findViewById(R.id.navigation_bar)).getRightItem().performClick();
		AppRun.until(skills::isFinishing, 10000);
		assertEquals("1", me.get("service_direction").getAsString());
	}

	/** J26: the phone changed from the profile with the picture captcha and the SMS code; a wrong SMS code is refused. */
	@Test
	public void phoneChangeAsksTheCaptchaAndTheSmsCode() throws Exception {
		meTab("330102199203033456", "Wang12345"); // no phone login: the ID number
		PersonalInfoActivity info = openInfo();
		info.findViewById(R.id.llMobile).performClick();
		LoginAccountManagerFristActivity account = Robolectric.buildActivity(LoginAccountManagerFristActivity.class,
				next(info, LoginAccountManagerFristActivity.class)).setup().get();
		account.findViewById(R.id.change_phone).performClick();
		ChangeInfoAcitvity change = Robolectric.buildActivity(ChangeInfoAcitvity.class, next(account, ChangeInfoAcitvity.class)).setup().get();
		((EditText) change.findViewById(R.id.mobile_edit)).setText("13900000009");
		// Asking for the SMS code first brings up the picture captcha dialog.
		change.findViewById(R.id.tvGetYzm).performClick();
		AppRun.settle(10000);
		Store store = AppRun.backend().store;
		// Of the dialogs shown so far, the last one that is still showing and holds a pic_code
		// field is taken as the captcha.
		Dialog captcha = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			captcha = d.isShowing() && d.findViewById(R.id.pic_code) != null ? d : captcha;
		}
		((EditText) captcha.findViewById(R.id.pic_code)).setText(store.captchas.get(store.lastCaptcha)); // read off the picture
		// Declared as a List but created as an ArrayList, because findViewsWithText takes an
		// ArrayList and the cast below relies on that.
		List<View> confirm = new java.util.ArrayList<>();
		captcha.getWindow().getDecorView().findViewsWithText((java.util.ArrayList<View>) confirm, "确认", View.FIND_VIEWS_WITH_TEXT);
		confirm.get(0).performClick();
		AppRun.settle(10000);
		// The code the backend kept for the new number; the wrong code entered next is 000000, or
		// 111111 when the kept code is itself 000000, so it never matches.
		String sms = store.smsCodes.get("13900000009");

		((EditText) change.findViewById(R.id.edtYzm)).setText(sms.equals("000000") ? "111111" : "000000");
		change.findViewById(R.id.next_activity).performClick();
		AppRun.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// The old number stays after a wrong code; this account is user 10021 in the Store.
		assertEquals("13800000021", store.find("users", "zyzid", "10021").get("mobile").getAsString());
		((EditText) change.findViewById(R.id.edtYzm)).setText(sms);
		change.findViewById(R.id.next_activity).performClick();
		AppRun.until(change::isFinishing, 10000);
		// Only the right SMS code makes the Store keep the new number.
		assertEquals("13900000009", store.find("users", "zyzid", "10021").get("mobile").getAsString());
	}

	/** J26 (赵六, no phone login): the profile's switch turns phone login on, and the phone logs in; off again, it is refused. */
	@Test
	public void phoneAsLoginAccountSwitch() throws Exception {
		// An account without phone login, logged in with its ID number.
		meTab("330106199404045678", "Zhao12345");
		PersonalInfoActivity info = openInfo();
		ch.ielse.view.SwitchView phoneLogin = info.findViewById(R.id.switch_view);
		assertTrue(AppRun.onScreen(phoneLogin) && shows(info, "手机号登录")); // with its caption
		// Waits below until the switch reads as opened before trying the phone login.
		AppRun.tap(phoneLogin);
		AppRun.until(phoneLogin::isOpened, 10000);
		// LoginTest.logIn opens a login screen with these credentials; that screen finishing means
		// the phone login was accepted.
		AppRun.until(com.zentevex.october.LoginTest.logIn("13800000022", "Zhao12345")::isFinishing, 10000);
		AppRun.tap(phoneLogin);
		AppRun.until(() -> !phoneLogin.isOpened(), 10000);
		// With the switch off again, the same phone and password bring up the wrong-credentials
		// toast and leave the login screen open.
		LoginActivity refused = com.zentevex.october.LoginTest.logIn("13800000022", "Zhao12345");
		AppRun.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertFalse(refused.isFinishing());
	}

	/** J29: the profile's QR card shows a QR picture that decodes to the volunteer's card link; the volunteer card's notes, and its photo added through Qiniu. */
	@Test
	public void myQrCodeDecodesToMyCard() throws Exception {
		meTab();
		PersonalInfoActivity info = openInfo();
		info.findViewById(R.id.llMyErWei).performClick();
		MyErweiCodeActivity qr = Robolectric.buildActivity(MyErweiCodeActivity.class, next(info, MyErweiCodeActivity.class)).setup().get();
		ImageView picture = qr.findViewById(R.id.ivErWeiCode);
		String[] text = {null};
		// A one-element array lets the lambda keep the decoded text; decode returns null until a
		// picture that decodes is shown, so the wait keeps polling.
		AppRun.until(() -> (text[0] = decode(picture)) != null, 15000);
		// The card link carries the volunteer's id as card_zyzid.
		assertEquals("http://127.0.0.1:18080/card?card_zyzid=10001", text[0]);
		assertEquals("小张", ((TextView) qr.findViewById(R.id.tvName)).getText().toString());

		main.findViewById(R.id.vb_card).performClick();
		VCardActivity card = Robolectric.buildActivity(VCardActivity.class, next(main, VCardActivity.class)).setup().get();
		TextView knows = card.findViewById(R.id.user_knows_text);
		// The card's notes come from the backend after the screen opens.
		AppRun.until(() -> knows.getText().toString().contains("请妥善保管，不得转借他人。"), 10000);

		// the card's front loaded from the card host, its photo is added from the album, cropped, and kept by the backend
		ImageView front = card.findViewById(R.id.v_card_font_side);
		// The front image has to be loaded before the photo is added.
		AppRun.until(() -> front.getDrawable() != null, 15000);
		card.findViewById(R.id.add_header_icon).performClick();
		AddVCardHeadIMGActivity add = Robolectric.buildActivity(AddVCardHeadIMGActivity.class, next(card, AddVCardHeadIMGActivity.class)).setup().get();
		add.findViewById(R.id.choose_from_photo_book).performClick(); // the permissions asked for and refused: no album
		// The result is delivered by hand, with both permissions denied, for whatever permissions
		// the screen asked for.
		add.onRequestPermissionsResult(0, shadowOf(add).getLastRequestedPermission().requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		assertEquals(0, shadowOf(add).getNextStartedActivityForResult().requestCode); // the last one started is the permission request
		// With the permissions granted, the same button starts the album picker.
		shadowOf(App.me).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		add.findViewById(R.id.choose_from_photo_book).performClick();
		// A real PNG file in the cache, so the screen can read the picked image from its file URI.
		File photo = new File(add.getCacheDir(), "me.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The file is returned as the album's result; the screen then starts a crop of it.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop hands back a 40x40 bitmap in "data", and the screen finishes once it has
		// handled it.
		shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		AppRun.until(add::isFinishing, 20000);
		String url = AppRun.backend().store.find("users", "zyzid", "10001").get("volcardHeadImageUrl").getAsString();
		assertTrue(AppRun.backend().store.files.containsKey(url.substring(url.lastIndexOf('/') + 1)));
	}

	/** The text of the QR code that an image view shows, or null. */
	static String decode(ImageView v) {
		// No drawable, or a drawable of another type, gives null, which keeps the caller's wait
		// going.
		if (!(v.getDrawable() instanceof BitmapDrawable)) {
			return null;
		}
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		// ARGB pixels, row by row; RGBLuminanceSource needs width times height of them.
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		try {
			// HybridBinarizer turns the luminance into black and white for QRCodeReader, and
			// getText is the string the code holds.
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
		} catch (Exception e) {
			// ZXing throws when it finds no code, for example while the picture is still blank;
			// that becomes null so the polling goes on.
			return null;
		}
	}

	/** The profile from the me tab's info row, once the dashboard has loaded. */
	PersonalInfoActivity openInfo() throws Exception {
		TextView nick = main.findViewById(R.id.nick);
		// The info row works only once the dashboard has its data, which a non-empty nickname
		// shows.
		AppRun.until(() -> nick.getText().length() > 0, 10000);
		main.findViewById(R.id.llInfo).performClick();
		PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class, next(main, PersonalInfoActivity.class)).setup().get();
		// Lets the profile's requests finish before the caller reads its rows.
		AppRun.settle(10000);
		return info;
	}

	/**
	 * J30: the credit hours that sign-outs credited list by year and open their record; honour hours (one of 2.5 h: the
	 * total is not whole) and points list, points spent taken off the total.
	 */
	@Test
	public void hoursPointsAndHonourHoursList() throws Exception {
		meTab();
		// The first picture tile opens the credit-hours list.
		GongyiListAcitvity hours = openTile(R.id.llPic1);
		// RefreshableListView wraps the real ListView, whose header rows shift the item positions.
		ListView list = ((RefreshableListView) hours.findViewById(R.id.refreshable_view)).getListView();
		AppRun.until(() -> rows(list).contains("西湖景区文明引导"), 10000);
		// tvTitle2 holds the total shown in the list's header.
		assertEquals("5", ((TextView) hours.findViewById(R.id.tvTitle2)).getText().toString());
		// A click on the first data row, just past the header views.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		GongyiTimeAcitivity record = Robolectric.buildActivity(GongyiTimeAcitivity.class, next(hours, GongyiTimeAcitivity.class)).setup().get();
		AppRun.until(() -> AppRun.texts(record.getWindow().getDecorView()).contains("朝阳图书馆阅读推广"), 10000);

		// The third picture tile opens the honour-hours list.
		GongyiListAcitvity honour = openTile(R.id.llPic3);
		ListView honours = ((RefreshableListView) honour.findViewById(R.id.refreshable_view)).getListView();
		// The "+2.5" row checks that a fractional honour hour shows with its sign and its decimal.
		AppRun.until(() -> rows(honours).contains("2025年抗洪抢险志愿服务") && rows(honours).contains("+2.5"), 10000);
		assertEquals("9.5", ((TextView) honour.findViewById(R.id.tvTitle2)).getText().toString());
		honours.performItemClick(null, honours.getHeaderViewsCount(), 0);
		RongyuTimeAcitivity detail = Robolectric.buildActivity(RongyuTimeAcitivity.class, next(honour, RongyuTimeAcitivity.class)).setup().get();
		AppRun.until(() -> AppRun.texts(detail.getWindow().getDecorView()).contains("西湖区志愿者协会"), 10000);

		// The second picture tile opens the points list.
		GongyiListAcitvity points = openTile(R.id.llPic2);
		ListView pointRows = ((RefreshableListView) points.findViewById(R.id.refreshable_view)).getListView();
		AppRun.until(() -> rows(pointRows).contains("西湖景区文明引导") && rows(pointRows).contains("-10.0"), 10000);
		assertEquals("40", ((TextView) points.findViewById(R.id.tx_year_hour)).getText().toString()); // 20 + 30 - 10
		assertFalse(rows(pointRows).contains("+80.0")); // last year's record is not this year's

		// the year chooser lists 2014 to this year: last year, dragged into view, is tapped and lists its record
		SignTest.tap(points.findViewById(R.id.lin_year));
		// The dialog's content view holds the year list first, and its first child holds the year
		// items.
		ViewGroup years = (ViewGroup) ((ViewGroup) AppRun.latestDialog().findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup items = (ViewGroup) years.getChildAt(0);
		// With the years in ascending order and ending at this year, the item before the last is
		// last year; the assert checks this against the clock.
		View lastYear = items.getChildAt(items.getChildCount() - 2);
		assertEquals(String.valueOf(java.time.Year.now().getValue() - 1), ((TextView) lastYear).getText().toString());
		// A drag from the first item to last year's brings it into view before the tap.
		AppRun.dragTo(items.getChildAt(0), lastYear);
		// Idles the main looper so the scroll settles before the tap.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		SignTest.tap(lastYear);
		// Last year's points record shows once that year is chosen.
		AppRun.until(() -> rows(pointRows).contains("+80.0"), 10000);
	}

	/** The texts of a list's rows, as its adapter makes them (Robolectric lays out no rows). */
	static List<String> rows(ListView list) {
		List<String> out = new java.util.ArrayList<>();
		// Gives an empty list while the list has no adapter; when the list has headers or footers
		// its adapter wraps them, so their texts are included too.
		for (int k = 0; list.getAdapter() != null && k < list.getAdapter().getCount(); k++) {
			// getView with a null convert view builds each row afresh, so no laid-out row is
			// needed.
			out.addAll(AppRun.texts(list.getAdapter().getView(k, null, list)));
		}
		return out;
	}

	GongyiListAcitvity openTile(int tile) throws Exception {
		// Same wait as openInfo: the tiles work only once the dashboard has its data.
		TextView nick = main.findViewById(R.id.nick);
		AppRun.until(() -> nick.getText().length() > 0, 10000);
		main.findViewById(tile).performClick();
		return Robolectric.buildActivity(GongyiListAcitvity.class, next(main, GongyiListAcitvity.class)).setup().get();
	}

	/** J31 (李四): the sign-ups by status tab (the refused tab lists none), the signed-in activities, the joined organisations. */
	@Test
	public void signUpsByStatusAndSignIns() throws Exception {
		// The second account, whose sign-ups, follows and articles these tests check.
		meTab("13800000002", "Xyz67890");
		main.findViewById(R.id.llBookedActivitys).performClick();
		EnteredActivity entered = Robolectric.buildActivity(EnteredActivity.class, next(main, EnteredActivity.class)).setup().get();
		ViewPager pager = entered.findViewById(R.id.view_pager);
		// The expected row count of each of the five status tabs, in tab order; a 0 must show the
		// no-data view instead of rows.
		int[] counts = {2, 1, 1, 0, 0};
		for (int k = 0; k < counts.length; k++) {
			pager.setCurrentItem(k);
			AppRun.settle(10000);
			// instantiateItem on a page already made returns its existing fragment, so getView is
			// the page just shown.
			View page = ((Fragment) pager.getAdapter().instantiateItem(pager, k)).getView();
			ListView rows = page.findViewById(R.id.listView);
			int n = counts[k];
			// Counts leave out header and footer rows, which the adapter also reports; n is copied
			// so the lambda can use it.
			AppRun.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == n, 10000);
			assertEquals(n == 0 ? View.VISIBLE : View.GONE, page.findViewById(R.id.lin_nodata).getVisibility());
			assertFalse(page.findViewById(R.id.wifi_again).isShown()); // 重新加载 only until the list is loaded
			if (k == 0) {
				AppRun.until(() -> shows(entered, "社区敬老院陪伴"), 10000); // the loaded rows on screen
			}
		}

		main.findViewById(R.id.llSignedActivitys).performClick();
		MySignAcitivity signs = Robolectric.buildActivity(MySignAcitivity.class, next(main, MySignAcitivity.class)).setup().get();
		// The signed-in activities list includes this activity.
		AppRun.until(() -> rows(signs.findViewById(R.id.listView)).contains("文三路社区垃圾分类督导"), 10000);

		main.findViewById(R.id.llJoinedGroup).performClick();
		EnteredGroupActivity groups = Robolectric.buildActivity(EnteredGroupActivity.class, next(main, EnteredGroupActivity.class)).setup().get();
		ViewPager groupTabs = groups.findViewById(R.id.view_pager);
		// Lets the joined-organisations tab load before its fragment's view is read.
		AppRun.settle(10000);
		View joinedPage = ((Fragment) groupTabs.getAdapter().instantiateItem(groupTabs, 0)).getView();
		ListView joined = joinedPage.findViewById(R.id.listView);
		AppRun.until(() -> rows(joined).contains("西湖区志愿者协会") && shows(groups, "西湖区志愿者协会"), 10000);
		assertFalse(joinedPage.findViewById(R.id.wifi_again).isShown());
	}

	/** J32 (李四): the followed recruiting activity under its tab; one's own comments listed under what they are on, one deleted. */
	@Test
	public void followsAndOwnCommentDeleted() throws Exception {
		meTab("13800000002", "Xyz67890");
		main.findViewById(R.id.my_follow).performClick();
		MyFollowActivity follows = Robolectric.buildActivity(MyFollowActivity.class, next(main, MyFollowActivity.class)).setup().get();
		ViewPager pager = follows.findViewById(R.id.view_pager);
		pager.setCurrentItem(3, false); // 招募活动 (at once: Robolectric draws no frames, which a smooth scroll needs)
		AppRun.settle(10000);
		View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 3)).getView();
		// The followed list of the recruiting tab, inside its refreshable wrapper.
		ListView followed = ((RefreshableListView) page.findViewById(R.id.refreshable_view)).getListView();
		AppRun.until(() -> rows(followed).contains("社区敬老院陪伴") && shows(follows, "社区敬老院陪伴"), 10000);

		main.findViewById(R.id.llMyComments).performClick();
		MyCommentsAcitivity comments = Robolectric.buildActivity(MyCommentsAcitivity.class, next(main, MyCommentsAcitivity.class)).setup().get();
		ListView mine = comments.findViewById(R.id.listView);
		// The account's comment text appears once the list has loaded.
		AppRun.until(() -> rows(mine).contains("每周六上午九点集合。"), 10000);
		assertTrue(rows(mine).toString(), rows(mine).contains("西湖区志愿者协会")); // the comment on the organisation, under its title
		// Scans the rows from after the headers to the one with this comment; it counts on that
		// row existing, which the wait above showed.
		int k = mine.getHeaderViewsCount();
		while (!AppRun.texts(mine.getAdapter().getView(k, null, mine)).contains("每周六上午九点集合。")) {
			k++;
		}
		// The delete icon of an adapter-made row is clicked directly, and the app then asks for
		// confirmation in a dialog.
		mine.getAdapter().getView(k, null, mine).findViewById(R.id.ivDel).performClick();
		List<View> confirm = new java.util.ArrayList<>();
		// The button is found by the app's own confirm string resource rather than a literal.
		AppRun.latestDialog().getWindow().getDecorView().findViewsWithText((java.util.ArrayList<View>) confirm, comments.getString(R.string.confirm), View.FIND_VIEWS_WITH_TEXT);
		confirm.get(0).performClick();
		Store store = AppRun.backend().store;
		// The comment m2 is gone from the Store; find returns null for a missing record.
		AppRun.until(() -> store.find("comments", "messageid", "m2") == null, 10000);
	}

	/**
	 * J33: the settings from the me tab: the test area for an account with test access, the about page, clearing the
	 * cache; a shake offers the test environment: its base URLs, logged out.
	 */
	@Test
	public void settings() throws Exception {
		meTab();
		((PublicHeader) main.findViewById(R.id.public_header)).getRightItemImageView().performClick();
		// Built but not set up yet, so an accelerometer can be added before the screen's setup
		// looks for one.
		ActivityController<SettingCenter> screen = Robolectric.buildActivity(SettingCenter.class, next(main, SettingCenter.class));
		SensorManager sensors = (SensorManager) screen.get().getSystemService(Context.SENSOR_SERVICE);
		// Added so that getDefaultSensor can return an accelerometer, both for the screen and for
		// the events sent below.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		SettingCenter settings = screen.setup().get();
		AppRun.settle(10000);
		// The test area shows because the default account has test access.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.pro_test_area).getVisibility());
		settings.findViewById(R.id.about_us).performClick();
		assertEquals("http://127.0.0.1:18080/web/about", next(settings, WebActivity.class).getStringExtra(WebActivity.BUNDLE_KEY_URL));

		// A 4096-byte file in the cache gives the clear button something to remove.
		File junk = new File(settings.getCacheDir(), "junk.bin");
		java.nio.file.Files.write(junk.toPath(), new byte[4096]);
		settings.findViewById(R.id.clear_cache).performClick();
		// Confirms the clearing in the dialog that the button opens.
		tap(AppRun.latestDialog(), "确定");
		AppRun.until(() -> !junk.exists(), 10000);
		// After clearing, the size label reads 0.0Byte.
		assertEquals("0.0Byte", ((TextView) settings.findViewById(R.id.cache)).getText().toString());

		// Two readings 60 ms apart, with x going from 0 to 60, make the sudden change that the
		// screen takes as a shake.
		for (float x : new float[]{0, 60}) {
			Thread.sleep(60);
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					new float[]{x, 0, 0}).build());
		}
		// Confirming the shake's dialog switches to the test environment.
		tap(AppRun.latestDialog(), "确定");
		AppRun.settle(10000);
		assertEquals(false, APPConfig.isPro);
		assertEquals(settings.getString(R.string.base_url_test), App.BASE_WEB_URL);
		assertEquals(false, App.me.loginCenter2.isLoggedin());
		// These are statics, so production and its URLs are put back for the tests that follow.
		APPConfig.setIsPro(true);
		App.me.changeUrl();
	}

	static void tap(Dialog d, String text) {
		java.util.ArrayList<View> found = new java.util.ArrayList<>();
		d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// The last match in tree order is clicked; with no match this throws.
		found.get(found.size() - 1).performClick();
	}

	/**
	 * J30: an honour record's guarantee letter; a record linked to a sign-in activity opens the activity's hours
	 * publicity, whose "更多" list all its credited and honour hours; an objection needs a reason and is kept.
	 */
	@Test
	public void honourLetterHoursPublicityAndObjection() throws Exception {
		meTab();
		GongyiListAcitvity honour = openTile(R.id.llPic3);
		ListView honours = ((RefreshableListView) honour.findViewById(R.id.refreshable_view)).getListView();
		// The list is loaded once this record shows.
		AppRun.until(() -> rows(honours).contains("上城区敬老院探访"), 10000);
		honours.performItemClick(null, honours.getHeaderViewsCount(), 0);
		RongyuTimeAcitivity letter = Robolectric.buildActivity(RongyuTimeAcitivity.class, next(honour, RongyuTimeAcitivity.class)).setup().get();
		// The record offers the guarantee letter once it has loaded.
		AppRun.until(() -> AppRun.texts(letter.getWindow().getDecorView()).contains("查看组织担保书"), 10000);
		letter.findViewById(R.id.now_activity).performClick();
		DanBaoActivity image = Robolectric.buildActivity(DanBaoActivity.class, next(letter, DanBaoActivity.class)).setup().get();
		// The letter screen receives the image URL as an extra.
		assertEquals("http://127.0.0.1:18080/web/guarantee_h1.png", image.getIntent().getStringExtra("imageUrl"));

		// The second data row is the record linked to a sign-in activity.
		honours.performItemClick(null, honours.getHeaderViewsCount() + 1, 1);
		RongyuTimeAcitivity linked = Robolectric.buildActivity(RongyuTimeAcitivity.class, next(honour, RongyuTimeAcitivity.class)).setup().get();
		AppRun.until(() -> AppRun.texts(linked.getWindow().getDecorView()).contains("关联签到活动导入"), 10000);
		linked.findViewById(R.id.check_more).performClick();
		HoursPublicAcitivity publicity = Robolectric.buildActivity(HoursPublicAcitivity.class, next(linked, HoursPublicAcitivity.class)).setup().get();
		ListView days = publicity.findViewById(R.id.refreshable_view);
		AppRun.until(() -> rows(days).contains("更多"), 10000);
		// The first day's row is built once from the adapter, and both of its links are clicked on
		// this same view.
		View day = days.getAdapter().getView(0, null, days);
		day.findViewById(R.id.his_more).performClick();
		VolunteerHisMoreListActivity his = Robolectric.buildActivity(VolunteerHisMoreListActivity.class,
				next(publicity, VolunteerHisMoreListActivity.class)).setup().get();
		ListView hisRows = his.findViewById(R.id.listView);
		// The honour list of the day includes both volunteers.
		AppRun.until(() -> rows(hisRows).contains("钱九") && rows(hisRows).contains("张三"), 10000);
		day.findViewById(R.id.hour_more).performClick();
		VolunteerMoreListActivity more = Robolectric.buildActivity(VolunteerMoreListActivity.class, next(publicity, VolunteerMoreListActivity.class)).setup().get();
		ListView credited = more.findViewById(R.id.listView);
		AppRun.until(() -> rows(credited).contains("王五") && rows(credited).contains("钱九") && !rows(credited).contains("钱十"), 10000); // 11: page 1
		// The objection link of the first data row.
		int k = credited.getHeaderViewsCount();
		credited.getAdapter().getView(k, null, credited).findViewById(R.id.suspects).performClick();
		SuspectsAcitivity objection = Robolectric.buildActivity(SuspectsAcitivity.class, next(more, SuspectsAcitivity.class)).setup().get();
		ListView reasons = objection.findViewById(R.id.lvReason);
		// Three reasons come from the backend.
		AppRun.until(() -> reasons.getAdapter().getCount() == 3, 10000);
		objection.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请选择异议原因", ShadowToast.getTextOfLatestToast());
		// The second reason, whose id the Store keeps as "2".
		reasons.getAdapter().getView(1, null, reasons).performClick();
		objection.findViewById(R.id.btnSubmit).performClick();
		AppRun.until(objection::isFinishing, 10000);
		Store store = AppRun.backend().store;
		// The volunteer id and the reason id are joined with a space so that one assert checks
		// both.
		assertEquals("10001 2", s(store.list("objections").get(0), "volunteerid") + " " + s(store.list("objections").get(0), "reason"));
	}

	/**
	 * Reads a field of a Store record as a string; a missing field throws.
	 */
	static String s(com.google.gson.JsonElement o, String field) {
		return o.getAsJsonObject().get(field).getAsString();
	}

	/**
	 * J32 (李四): my published articles and contributions; a contribution without a title is refused on the screen, one with a
	 * title is listed under review; one's own show deleted from my shows.
	 */
	@Test
	public void articlesContributionAndOwnShowDeleted() throws Exception {
		meTab("13800000002", "Xyz67890");
		main.findViewById(R.id.myarticle).performClick();
		MyArticleActivity articles = Robolectric.buildActivity(MyArticleActivity.class, next(main, MyArticleActivity.class)).setup().get();
		ViewPager pager = articles.findViewById(R.id.view_pager);
		AppRun.settle(10000);
		// The published tab's list, read after settling so its fragment view exists.
		ListView published = tab(pager, 0);
		// One title must show and another must not, and the shown one must be on screen.
		AppRun.until(() -> rows(published).contains("我在敬老院的一天") && !rows(published).contains("西湖边的护绿志愿者")
				&& shows(articles, "我在敬老院的一天"), 10000);
		pager.setCurrentItem(1);
		AppRun.settle(10000);
		ListView submitted = tab(pager, 1);
		// The contributions tab shows the review status, and one title is absent from it.
		AppRun.until(() -> rows(submitted).contains("已采用") && !rows(submitted).contains("西湖边的一个早晨"), 10000);

		((DialogPublicHeader) articles.findViewById(R.id.public_header)).getRightItemImageView().performClick();
		SubmissionActivity submission = Robolectric.buildActivity(SubmissionActivity.class, next(articles, SubmissionActivity.class)).setup().get();
		((EditText) submission.findViewById(R.id.etContent)).setText("周末去敬老院包饺子。");
		submission.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		((EditText) submission.findViewById(R.id.etTitle)).setText("包饺子");
		submission.findViewById(R.id.btnSubmit).performClick();
		// The new contribution shows as under review in the tab that was already open, so that
		// list refreshes after the submit screen closes.
		AppRun.until(submission::isFinishing, 10000);
		AppRun.until(() -> rows(submitted).contains("包饺子") && rows(submitted).contains("审核中"), 10000);
		// The Store now holds three contributions, the new one among them.
		assertEquals(3, AppRun.backend().store.list("contributes").size());

		main.findViewById(R.id.llGongyiShow).performClick();
		MyGongyiShowActivity shows = Robolectric.buildActivity(MyGongyiShowActivity.class, next(main, MyGongyiShowActivity.class)).setup().get();
		ListView mine = ((RefreshableListView) shows.findViewById(R.id.refreshable_view)).getListView();
		// Two of the account's shows are listed, with the account's name in the rows.
		AppRun.until(() -> rows(mine).contains("李四") && mine.getAdapter().getCount() - mine.getHeaderViewsCount() - mine.getFooterViewsCount() == 2, 10000);
		mine.getAdapter().getView(mine.getHeaderViewsCount(), null, mine).performClick();
		GYShowDetailActivity detail = Robolectric.buildActivity(GYShowDetailActivity.class, next(shows, GYShowDetailActivity.class)).setup().get();
		// The delete button shows only once the detail has loaded.
		AppRun.until(() -> detail.findViewById(R.id.btnRight).getVisibility() == View.VISIBLE, 10000);
		detail.findViewById(R.id.btnRight).performClick();
		tap(AppRun.latestDialog(), "确定");
		AppRun.until(detail::isFinishing, 10000);
		// One show is left in the Store after the delete.
		assertEquals(1, AppRun.backend().store.list("shows").size());
	}

	static ListView tab(ViewPager pager, int k) {
		// The fragment's view is null until it has been created, so the pages are settled before
		// this is called.
		View page = ((Fragment) pager.getAdapter().instantiateItem(pager, k)).getView();
		return ((RefreshableListView) page.findViewById(R.id.refreshable_view)).getListView();
	}

	/** J27: the profile's ID row: the ID photo taken and uploaded through Qiniu with the name; the backend keeps it under review, the profile shows it; no name refused. */
	@Test
	public void idPhotoIsSubmittedForReview() throws Exception {
		meTab();
		// Granted before the photo dialog opens, so the camera starts at once.
		shadowOf(App.me).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		PersonalInfoActivity info = openInfo();
		info.findViewById(R.id.ll_id_confirm).performClick();
		CertificationIdAcitvity id = Robolectric.buildActivity(CertificationIdAcitvity.class, next(info, CertificationIdAcitvity.class)).setup().get();
		// Submitting with no name gives the name toast first.
		id.findViewById(R.id.next_activity).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		id.findViewById(R.id.upload_photo_income).performClick();
		takePicture(id);
		// The uploaded box shows once the photo upload has finished.
		AppRun.until(() -> id.findViewById(R.id.rl_img_uploaded).getVisibility() == View.VISIBLE, 10000);
		((EditText) id.findViewById(R.id.my_name)).setText("张三");
		id.findViewById(R.id.next_activity).performClick();
		AppRun.until(() -> id.findViewById(R.id.uploaded_tips).getVisibility() == View.VISIBLE, 10000);
		JsonObject user = AppRun.backend().store.find("users", "zyzid", "10001");
		// The ID photo is kept under idphoto4 with the uploaded file's path, and the Store holds
		// bytes under that file's name.
		String picture = user.getAsJsonObject("idphoto4").get("picpath").getAsString();
		assertTrue(AppRun.backend().store.files.get(picture.substring(picture.lastIndexOf('/') + 1)).length > 0);
		// 2 is the value kept after a submit; the reopened profile below shows it as being
		// confirmed.
		assertEquals(2, user.get("iscertification").getAsInt());

		PersonalInfoActivity reopened = openInfo(); // under review; the row opens what was sent
		assertEquals(View.VISIBLE, reopened.findViewById(R.id.tv_id_confirming).getVisibility());
		reopened.findViewById(R.id.ll_id_confirm).performClick();
		CertificationIdAcitvity sent = Robolectric.buildActivity(CertificationIdAcitvity.class, next(reopened, CertificationIdAcitvity.class)).setup().get();
		AppRun.until(() -> ((TextView) sent.findViewById(R.id.i_name)).getText().toString().equals("张三"), 10000);
		// The submit button is hidden on the record that was already sent.
		assertEquals(View.GONE, sent.findViewById(R.id.next_activity).getVisibility());
	}

	/** The photo dialog's camera, which hands back a picture. */
	static void takePicture(Activity a) {
		AppRun.latestDialog().findViewById(R.id.tvPhotograph).performClick();
		// The camera intent that the dialog started for a result.
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		// Also takes it off the plain started-activity queue, so a later next() does not get the
		// camera intent.
		shadowOf(a).getNextStartedActivity();
		Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		// A solid colour, so the picture is not blank.
		picture.eraseColor(0xff3366cc);
		// The picture comes back as the camera's result under "data".
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
	}

	/**
	 * J28: the profile's face row for a registered face past the re-collect interval: re-collected with the hand-held ID
	 * photo (Qiniu) and the camera's face, sent for review; the profile then shows it waiting; refused, it offers re-collecting.
	 */
	@Test
	public void faceIsRecollectedForReview() throws Exception {
		meTab();
		// Set before the detector opens, so its camera reads the registered face.
		faceCamera();
		PersonalInfoActivity info = openInfo();
		info.findViewById(R.id.lin_face).performClick();
		FaceActiveSuccessActivity active = Robolectric.buildActivity(FaceActiveSuccessActivity.class, next(info, FaceActiveSuccessActivity.class)).setup().get();
		// The re-collect button shows once the screen has loaded and the face is past its
		// interval.
		AppRun.until(() -> active.findViewById(R.id.re_collect).getVisibility() == View.VISIBLE, 10000);
		active.findViewById(R.id.re_collect).performClick();
		tap(AppRun.latestDialog(), "重新采集");
		FaceCheckStartActivity start = Robolectric.buildActivity(FaceCheckStartActivity.class, next(active, FaceCheckStartActivity.class)).setup().get();
		start.findViewById(R.id.submit).performClick();
		assertEquals("请上传你的手持证件照", ShadowToast.getTextOfLatestToast());
		start.findViewById(R.id.id_card_iv).performClick();
		takePicture(start);
		// Polls by pressing submit: a refused press starts nothing, and the first accepted press
		// leaves an intent to take.
		AppRun.until(() -> {
			start.findViewById(R.id.submit).performClick(); // refused until the photo is uploaded
			return shadowOf(start).peekNextStartedActivity() != null;
		}, 10000);
		FaceWebActivity web = Robolectric.buildActivity(FaceWebActivity.class, next(start, FaceWebActivity.class)).setup().get();
		// The web page's success button starts the detector.
		web.findViewById(R.id.tv_success).performClick();
		DetectorActivity detector = Robolectric.buildActivity(DetectorActivity.class, next(web, DetectorActivity.class)).setup().get();
		// The detector shows its success view once its check has passed.
		AppRun.until(() -> detector.findViewById(R.id.lin_success).getVisibility() == View.VISIBLE, 10000);
		detector.findViewById(R.id.tv_success).performClick();
		AppRun.until(detector::isFinishing, 10000);
		next(detector, FaceCheckSubmitSuccessActivity.class);
		// The re-collection is kept under idphoto6.
		JsonObject review = AppRun.backend().store.find("users", "zyzid", "10001").getAsJsonObject("idphoto6");
		String picture = review.get("picpath").getAsString();
		assertTrue(AppRun.backend().store.files.containsKey(picture.substring(picture.lastIndexOf('/') + 1)));
		// The name and status 0, the waiting state, are joined so that one assert checks both.
		assertEquals("张三 0", review.get("name").getAsString() + " " + review.get("status").getAsInt());

		FaceCheckSubmitSuccessActivity waiting = faceRow("待审核");
		AppRun.until(() -> ((TextView) waiting.findViewById(R.id.text_face_verify_status)).getText().toString().startsWith("您好，您的信息已经提交"), 10000);
		assertEquals(View.GONE, waiting.findViewById(R.id.re_collect).getVisibility());
		review.addProperty("status", 2); // the reviewer refuses it
		review.addProperty("remark", "照片不清晰");
		// A new profile built after the Store change shows the refusal and its remark.
		FaceCheckSubmitSuccessActivity refused = faceRow("已驳回");
		AppRun.until(() -> ((TextView) refused.findViewById(R.id.text_face_verify_status)).getText().toString().equals("已驳回：照片不清晰"), 10000);
		refused.findViewById(R.id.re_collect).performClick();
		next(refused, FaceCheckStartActivity.class);
	}

	/** J28 (李四): without a registered face the row collects the first one, which the backend keeps; within the interval no re-collect. */
	@Test
	public void firstFaceIsRegistered() throws Exception {
		meTab("13800000002", "Xyz67890");
		faceCamera();
		PersonalInfoActivity info = openInfo();
		// This account has no registered face yet.
		assertEquals("未完善", ((TextView) info.findViewById(R.id.face_tips)).getText().toString());
		info.findViewById(R.id.lin_face).performClick();
		// With no face, the row opens the collecting page directly, not the active-face screen.
		FaceWebActivity web = Robolectric.buildActivity(FaceWebActivity.class, next(info, FaceWebActivity.class)).setup().get();
		web.findViewById(R.id.tv_success).performClick();
		DetectorActivity detector = Robolectric.buildActivity(DetectorActivity.class, next(web, DetectorActivity.class)).setup().get();
		AppRun.until(() -> detector.findViewById(R.id.lin_success).getVisibility() == View.VISIBLE, 10000);
		detector.findViewById(R.id.tv_success).performClick();
		AppRun.until(detector::isFinishing, 10000);
		assertTrue(AppRun.backend().store.find("users", "zyzid", "10002").has("face_image"));
		// After detection the active-face screen opens.
		FaceActiveSuccessActivity active = Robolectric.buildActivity(FaceActiveSuccessActivity.class, next(detector, FaceActiveSuccessActivity.class)).setup().get();
		AppRun.settle(10000);
		assertEquals(View.GONE, active.findViewById(R.id.re_collect).getVisibility());
		assertEquals("已完善", ((TextView) openInfo().findViewById(R.id.face_tips)).getText().toString());
	}

	/** The camera stand-in sees a face (the picture that 张三 registered). */
	static void faceCamera() throws Exception {
		shadowOf(App.me).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		File face = File.createTempFile("face", ".png");
		// The face is kept Base64-encoded in the user's face_image, and the decoded bytes are
		// written to a temporary file.
		java.nio.file.Files.write(face.toPath(), java.util.Base64.getDecoder().decode(
				AppRun.backend().store.find("users", "zyzid", "10001").get("face_image").getAsString()));
		// A system property, so it stays set for any later test in the same JVM.
		System.setProperty("face.camera.image", face.getPath());
	}

	/** The profile opened anew, its face tip, and the screen that its face row opens. */
	FaceCheckSubmitSuccessActivity faceRow(String tip) throws Exception {
		// A new profile on each call, so the tip reflects the Store's status at that moment.
		PersonalInfoActivity info = openInfo();
		assertEquals(tip, ((TextView) info.findViewById(R.id.face_tips)).getText().toString());
		info.findViewById(R.id.lin_face).performClick();
		return Robolectric.buildActivity(FaceCheckSubmitSuccessActivity.class, next(info, FaceCheckSubmitSuccessActivity.class)).setup().get();
	}
}
