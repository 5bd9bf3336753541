package com.zentevex.october;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import ch.ielse.view.SwitchView;

import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zentevex.october.activity.login.DeviceCheckActivity;
import com.zentevex.october.activity.login.Register2Activity;
import com.zentevex.october.activity.login.RegisterActivity;
import com.zentevex.october.activity.personal.AddMobileActivity;
import com.zentevex.october.activity.personal.DeleteAccountConfirmActivity;
import com.zentevex.october.activity.personal.DeviceManagerActivty;
import com.zentevex.october.activity.personal.GetisQuestionAcitivity;
import com.zentevex.october.activity.personal.LoginAccountManagerActivity;
import com.zentevex.october.activity.personal.LoginAccountManagerFristActivity;
import com.zentevex.october.activity.personal.SafeCheckMobileActivity;
import com.zentevex.october.activity.personal.SecurityActivity;
import com.zentevex.october.activity.personal.SettingCenter;
import com.zentevex.october.pages.main.personal.ChangePwdActivity;
import com.zentevex.october.view.region_selection.WheelView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs: register (J03), the security check (J05), password, security questions, login phone, devices, deleting the account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the saved screens are drawn
public class AccountTest {
	static Store store;

	@BeforeClass
	public static void backend() throws Exception {
		store = AppRun.backend().store;
	}

	@Before
	public void consented() {
		AppRun.startedBefore();
		App.me.initThirdSDK();
	}

	/** Logs in through the login screen, then starts the main screen as the app does after it. */
	static MainActivity logIn(String user, String password) throws Exception {
		Activity login = LoginTest.logIn(user, password);
		AppRun.until(login::isFinishing, 10000);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRun.settle(15000);
		return main;
	}

	/** The activity of this type that the app started next, created and shown. */
	static <T extends Activity> T next(Class<T> type) throws Exception {
		AppRun.settle(10000);
		Intent intent = shadowOf(App.me).getNextStartedActivity();
		while (intent != null && !intent.getComponent().getClassName().equals(type.getName())) {
			intent = shadowOf(App.me).getNextStartedActivity();
		}
		if (intent == null) {
			throw new AssertionError("the app started no " + type.getSimpleName());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void click(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		if (found.isEmpty()) {
			throw new AssertionError("no \"" + text + "\" on screen: " + AppRun.texts(root));
		}
		found.get(found.size() - 1).performClick();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Opens the settings from the main screen's me tab (its header's settings icon). */
	static SettingCenter settings(MainActivity main) throws Exception {
		main.findViewById(R.id.rb_me).performClick();
		AppRun.settle(10000);
		View icon = find(main.getWindow().getDecorView(), R.id.right_item_img);
		icon.performClick();
		return next(SettingCenter.class);
	}

	/** The shown view with this id that takes a click. */
	static View find(View v, int id) {
		if (v.getId() == id && v.isShown() && v.hasOnClickListeners()) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View found = find(((android.view.ViewGroup) v).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Types the picture captcha that the backend issued last, as the user reads it off the picture, and confirms. */
	static void answerCaptcha(String code) throws Exception {
		Dialog d = null;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown.isShowing() && shown.findViewById(R.id.pic_code) != null) {
				d = shown;
			}
		}
		if (d == null) {
			throw new AssertionError("no picture captcha shown");
		}
		((EditText) d.findViewById(R.id.pic_code)).setText(code);
		ArrayList<View> confirm = new ArrayList<>();
		d.getWindow().getDecorView().findViewsWithText(confirm, "确认", View.FIND_VIEWS_WITH_TEXT);
		click(d.getWindow().getDecorView(), confirm.isEmpty() ? "确定" : "确认");
		AppRun.settle(10000);
	}

	static String captcha() {
		return store.captchas.get(store.lastCaptcha);
	}

	static void toast(String text) throws Exception {
		AppRun.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	/** Asks for the SMS code on a screen: the picture captcha that the backend issued, read off its picture; returns the SMS. */
	static String smsCode(View button, String mobile) throws Exception {
		button.performClick();
		AppRun.settle(10000);
		answerCaptcha(captcha());
		return store.smsCodes.get(mobile);
	}

	/**
	 * J03: the register push message opens registration; name, ID number and area, then phone, captcha, SMS code and
	 * password: the backend keeps the new account, and the app is logged in to it.
	 */
	@Test
	public void registerFromThePushMessage() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		AppRun.settle(15000);
		PushManager.deliver(new GTTransmitMessage("t1", "m1", "{\"category\":\"applink_register\"}".getBytes("UTF-8")));
		RegisterActivity reg = next(RegisterActivity.class);
		type(reg, R.id.name, "陈七");
		type(reg, R.id.card_nub, "330102199203033458");
		reg.findViewById(R.id.ll_address).performClick();
		click(AppRun.latestDialog().getWindow().getDecorView(), "确定");
		reg.findViewById(R.id.cbx_agree).performClick();
		reg.findViewById(R.id.submit).performClick();
		toast("该证件号已注册 请直接登录");
		type(reg, R.id.card_nub, "330106199505051235");
		reg.findViewById(R.id.submit).performClick();
		Register2Activity reg2 = next(Register2Activity.class);
		assertEquals("与 8123 + 万 志愿者一起为爱行动", ((android.widget.TextView) reg2.findViewById(R.id.tv_num)).getText().toString());

		type(reg2, R.id.phone, "13800000005");
		String sms = smsCode(reg2.findViewById(R.id.verification_Code), "13800000005");
		type(reg2, R.id.phone_code, sms);
		type(reg2, R.id.password, "Reg12345");
		type(reg2, R.id.new_password, "Reg12345");
		reg2.findViewById(R.id.submit).performClick();
		AppRun.until(reg2::isFinishing, 15000);

		JsonObject u = store.find("users", "idcard", "330106199505051235");
		assertEquals("13800000005", u.get("mobile").getAsString());
		assertFalse(u.get("area").getAsString().isEmpty());
		assertEquals(u.get("zyzid").getAsString(), App.me.mSharedPreferences.getString(App.KEY_LOGIN_INFO, ""));
		assertTrue(App.me.loginCenter2.isLoggedin());
		assertTrue(reg.isFinishing());
		assertEquals(1, MainActivity.register_flag);
	}

	/** J05: an account without a phone gets the security check after login, binds a phone, and is not asked again. */
	@Test
	public void securityCheckBindsAPhone() throws Exception {
		MainActivity main = logIn("330102199203033458", "Qwe12345");
		DeviceCheckActivity check = next(DeviceCheckActivity.class);
		check.findViewById(R.id.do_react).performClick();
		AddMobileActivity add = next(AddMobileActivity.class);

		add.findViewById(R.id.tvGetYzm).performClick();
		toast("手机号码不能为空");
		type(add, R.id.mobile_edit, "13800000003");
		add.findViewById(R.id.tvGetYzm).performClick();
		AppRun.settle(10000);
		String wrong = captcha().equals("0000") ? "1111" : "0000";
		answerCaptcha(wrong);
		toast("图形验证码错误");
		assertNull(store.smsCodes.get("13800000003"));
		answerCaptcha(captcha());
		String sms = store.smsCodes.get("13800000003");
		type(add, R.id.code_edit, sms.equals("000000") ? "111111" : "000000");
		add.findViewById(R.id.submit).performClick();
		toast("验证码错误");
		assertEquals("", store.find("users", "zyzid", "10003").get("mobile").getAsString());

		type(add, R.id.code_edit, sms);
		add.findViewById(R.id.submit).performClick();
		AppRun.until(add::isFinishing, 10000);
		assertEquals("13800000003", store.find("users", "zyzid", "10003").get("mobile").getAsString());

		noCheckAtTheNextStart();
	}

	/**
	 * J05 on a new device: an account with the device check on is asked on a device it does not trust yet; "暂不验证"
	 * logs out; verifying the phone by SMS (a voice code works too) adds the device, which is then not asked again.
	 */
	@Test
	public void newDeviceIsChecked() throws Exception {
		MainActivity main = logIn("13800000008", "New12345");
		DeviceCheckActivity check = next(DeviceCheckActivity.class);
		assertTrue(AppRun.texts(check.getWindow().getDecorView()).contains("您正在一台新设备上登录志愿汇，为了您的账号安全，请进行安全验证。"));
		check.findViewById(R.id.out).performClick();
		click(AppRun.latestDialog().getWindow().getDecorView(), "确定");
		AppRun.settle(10000);
		assertFalse(App.me.loginCenter2.isLoggedin());

		logIn("13800000008", "New12345");
		next(DeviceCheckActivity.class).findViewById(R.id.do_react).performClick();
		SafeCheckMobileActivity safe = next(SafeCheckMobileActivity.class);
		assertTrue(AppRun.texts(safe.getWindow().getDecorView()).contains("138****0008"));
		safe.findViewById(R.id.voice_code_btn).performClick();
		click(AppRun.latestDialog().getWindow().getDecorView(), "接听");
		AppRun.settle(10000);
		assertFalse(AppRun.latestDialog().isShowing()); // the call's loading dialog is gone
		type(safe, R.id.code_edit, store.smsCodes.get("13800000008"));
		safe.findViewById(R.id.submit).performClick();
		AppRun.until(safe::isFinishing, 10000);
		assertEquals(2, store.find("users", "zyzid", "10007").getAsJsonArray("devices").size());

		noCheckAtTheNextStart();
	}

	static void noCheckAtTheNextStart() throws Exception {
		while (shadowOf(App.me).getNextStartedActivity() != null) {
			// earlier screens
		}
		Robolectric.buildActivity(MainActivity.class).setup();
		AppRun.settle(10000);
		Intent started;
		while ((started = shadowOf(App.me).getNextStartedActivity()) != null) {
			assertFalse(started.getComponent().getClassName().endsWith("DeviceCheckActivity"));
		}
	}

	/** J34: the settings change the login password; the old one must be right; afterwards only the new one logs in. */
	@Test
	public void changeTheLoginPassword() throws Exception {
		SettingCenter settings = settings(logIn("13800000002", "Xyz67890"));
		AppRun.settle(10000);
		AppRun.screen(settings, "settings");
		assertEquals(View.GONE, settings.findViewById(R.id.pro_test_area).getVisibility()); // no test access: no test area (J33)
		settings.findViewById(R.id.password_manager).performClick();
		ChangePwdActivity change = next(ChangePwdActivity.class);
		type(change, R.id.oldpassword, "Xyz67891");
		type(change, R.id.newpassword, "12345678");
		change.findViewById(R.id.submit).performClick();
		toast("密码不能为纯数字");
		type(change, R.id.newpassword, "New67890");
		change.findViewById(R.id.submit).performClick();
		toast("原密码错误");
		type(change, R.id.oldpassword, "Xyz67890");
		change.findViewById(R.id.submit).performClick();
		AppRun.until(change::isFinishing, 10000);
		assertEquals("New67890", store.find("users", "zyzid", "10002").get("password").getAsString());

		Activity login = LoginTest.logIn("13800000002", "Xyz67890");
		toast("用户名或密码错误");
		assertFalse(login.isFinishing());
		AppRun.until(LoginTest.logIn("13800000002", "New67890")::isFinishing, 10000);
	}

	/** J36: the settings' login phone turns on phone login after the phone's SMS code; then the phone logs in. */
	@Test
	public void turnOnPhoneLogin() throws Exception {
		SettingCenter settings = settings(logIn("110105198805052342", "Pho12345"));
		settings.findViewById(R.id.llMobile).performClick();
		LoginAccountManagerFristActivity first = next(LoginAccountManagerFristActivity.class);
		assertTrue(first.findViewById(R.id.open_phone_login).isShown());
		first.findViewById(R.id.open_phone_login).performClick();
		click(AppRun.latestDialog().getWindow().getDecorView(), "确定");
		LoginAccountManagerActivity phone = next(LoginAccountManagerActivity.class);
		android.widget.TextView getCode = phone.findViewById(R.id.tvGetYzm);
		assertEquals("获取验证码", getCode.getText().toString()); // before any countdown
		SignTest.tap(getCode);
		AppRun.settle(10000);
		answerCaptcha(captcha());
		type(phone, R.id.code_edit, store.smsCodes.get("13800000006"));
		phone.findViewById(R.id.submit).performClick();
		AppRun.until(phone::isFinishing, 10000);
		assertEquals(1, store.find("users", "zyzid", "10005").get("mobile_login").getAsInt());
		AppRun.until(LoginTest.logIn("13800000006", "Pho12345")::isFinishing, 10000);
	}

	/** J35: no questions yet: the settings open the questions screen; the saved pair is then what the server reports. */
	@Test
	public void setTheSecurityQuestions() throws Exception {
		SettingCenter settings = settings(logIn("13800000001", "Abc12345"));
		settings.findViewById(R.id.password_question_manager).performClick();
		SecurityActivity security = next(SecurityActivity.class);
		AppRun.settle(10000);
		View custom1 = security.findViewById(R.id.custom_question_1), custom2 = security.findViewById(R.id.custom_question_2);
		assertFalse(custom1.isShown() || custom2.isShown()); // until 自定义问题 is picked
		security.findViewById(R.id.lin_question_1).performClick();
		click(AppRun.latestDialog().getWindow().getDecorView(), "确定");
		security.findViewById(R.id.lin_question_2).performClick();
		Dialog picker = AppRun.latestDialog();
		WheelView wheel = (WheelView) find(picker.getWindow().getDecorView(), WheelView.class);
		wheel.setCurrentItem(3);
		click(picker.getWindow().getDecorView(), "确定");
		AppRun.until(() -> AppRun.onScreen(custom2) && !custom1.isShown(), 5000); // once it is laid out
		type(security, R.id.answer1, "林");
		android.widget.TextView submit = security.findViewById(R.id.shangchuan);
		assertEquals("提交", submit.getText().toString());
		SignTest.tap(submit);
		toast("密保问题不能为空");
		type(security, R.id.custom_question_2, "我的第一只猫叫什么？");
		type(security, R.id.answer2, "花花");
		security.findViewById(R.id.shangchuan).performClick();
		AppRun.until(security::isFinishing, 10000);
		assertEquals("[{\"question\":\"您母亲的姓名是？\",\"answer\":\"林\"},{\"question\":\"我的第一只猫叫什么？\",\"answer\":\"花花\"}]",
				store.find("users", "zyzid", "10001").get("questions").toString());

		settings.findViewById(R.id.password_question_manager).performClick();
		next(GetisQuestionAcitivity.class);
	}

	static View find(View v, Class<?> type) {
		if (type.isInstance(v)) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View found = find(((android.view.ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * J37: the device manager lists the trusted devices; one is deleted; the check is turned off, and can't be while
	 * the wallet is open.
	 */
	@Test
	public void manageTheTrustedDevices() throws Exception {
		SettingCenter settings = settings(logIn("13800000004", "Zxc12345"));
		settings.findViewById(R.id.device_manager).performClick();
		DeviceManagerActivty devices = next(DeviceManagerActivty.class);
		android.support.v7.widget.RecyclerView list = devices.findViewById(R.id.rv_devices);
		AppRun.until(() -> list.getChildCount() == 1, 10000);
		assertTrue(AppRun.texts(list).contains("sailfish"));
		android.widget.TextView name = list.getChildAt(0).findViewById(R.id.device_name); // the whole name, on one line
		assertTrue(AppRun.onScreen(name) && name.getLineCount() == 1 && name.getLayout().getLineWidth(0) <= name.getWidth());
		android.widget.ImageView delete = list.getChildAt(0).findViewById(R.id.item_delete);
		assertNotNull(delete.getDrawable());
		SignTest.tap(delete);
		click(AppRun.latestDialog().getWindow().getDecorView(), "确定");
		AppRun.settle(10000);
		assertEquals(0, store.find("users", "zyzid", "10004").getAsJsonArray("devices").size());

		SwitchView sw = devices.findViewById(R.id.switch_view);
		assertTrue(sw.isOpened());
		tap(sw);
		AppRun.settle(10000);
		assertEquals(0, store.find("users", "zyzid", "10004").get("device_check").getAsInt());
		assertFalse(sw.isOpened());

		// with the wallet open (10002's), the check stays on
		settings = settings(logIn("13800000002", store.find("users", "zyzid", "10002").get("password").getAsString()));
		settings.findViewById(R.id.device_manager).performClick();
		DeviceManagerActivty walletDevices = next(DeviceManagerActivty.class);
		SwitchView walletSwitch = walletDevices.findViewById(R.id.switch_view);
		AppRun.until(walletSwitch::isOpened, 10000); // as the device list's reply sets it
		tap(walletSwitch);
		toast("开通支付后，设备管理讲默认开启，无法关闭该功能");
		AppRun.settle(10000);
		assertEquals(1, store.list("wallets").get(0).getAsJsonObject().get("status").getAsInt());
		assertFalse(store.find("users", "zyzid", "10002").has("device_check"));
		assertTrue(walletSwitch.isOpened()); // and shows so
		AppRun.screen(walletDevices, "device-check-refused");
	}

	static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** J38: deleting the account takes its password; afterwards the app is logged out and the account no longer logs in. */
	@Test
	public void deleteTheAccount() throws Exception {
		SettingCenter settings = settings(logIn("330106199001011230", "Del12345"));
		settings.findViewById(R.id.account_manager).performClick();
		DeleteAccountConfirmActivity delete = next(DeleteAccountConfirmActivity.class);
		delete.findViewById(R.id.do_delete).performClick();
		click(AppRun.latestDialog().getWindow().getDecorView(), "确定注销");
		Dialog password = AppRun.latestDialog();
		password.findViewById(R.id.tvConfirm).performClick();
		toast("请输入密码");
		((EditText) password.findViewById(R.id.et_password)).setText("Del12346");
		password.findViewById(R.id.tvConfirm).performClick();
		toast("密码错误");
		assertNotNull(store.find("users", "zyzid", "10006"));

		delete.findViewById(R.id.do_delete).performClick();
		click(AppRun.latestDialog().getWindow().getDecorView(), "确定注销");
		password = AppRun.latestDialog();
		((EditText) password.findViewById(R.id.et_password)).setText("Del12345");
		password.findViewById(R.id.tvConfirm).performClick();
		AppRun.until(delete::isFinishing, 10000);
		assertNull(store.find("users", "zyzid", "10006"));
		assertFalse(App.me.loginCenter2.isLoggedin());
		assertTrue(settings.isFinishing());
		LoginTest.logIn("330106199001011230", "Del12345");
		toast("用户名或密码错误");
	}
}
