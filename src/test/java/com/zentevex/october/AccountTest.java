package com.zentevex.october;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zentevex.october.activity.login.DeviceCheckActivity;
import com.zentevex.october.activity.personal.AddMobileActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs: register (J03), the security check (J05), password, security questions, login phone, devices, deleting the account. */
@RunWith(RobolectricTestRunner.class)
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

	/** The activity that this one started last, created and shown. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		while (intent != null && !intent.getComponent().getClassName().equals(type.getName())) {
			intent = shadowOf(from).getNextStartedActivity();
		}
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no " + type.getSimpleName());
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
		click(d.getWindow().getDecorView(), "确认");
		AppRun.settle(10000);
	}

	static String captcha() {
		return store.captchas.get(store.lastCaptcha);
	}

	static void toast(String text) throws Exception {
		AppRun.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	/** J05: an account without a phone gets the security check after login, binds a phone, and is not asked again. */
	@Test
	public void securityCheckBindsAPhone() throws Exception {
		MainActivity main = logIn("330102199203033456", "Qwe12345");
		DeviceCheckActivity check = next(main, DeviceCheckActivity.class);
		check.findViewById(R.id.do_react).performClick();
		AddMobileActivity add = next(check, AddMobileActivity.class);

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

		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRun.settle(10000);
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
