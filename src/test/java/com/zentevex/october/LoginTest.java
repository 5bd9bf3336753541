package com.zentevex.october;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.activity.personal.SettingCenter;
import com.zentevex.october.pages.login.ForgetPwdActivity;
import com.zentevex.october.pages.login.ForgetPwdActivity2;
import com.zentevex.october.view.CustomNavView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J04: log in on the login screen, keep the session through the start's token check, log out from the settings. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@BeforeClass
	public static void backend() throws Exception {
		AppRun.backend();
	}

	/** What LaunchActivity does once the privacy terms are accepted (the request queue, image loader, SDKs). */
	@Before
	public void consented() {
		App.me.initThirdSDK();
	}

	/** The login screen, opened as the app opens it. */
	static LoginActivity loginScreen() {
		App.me.loginCenter2.logIn(App.me);
		return Robolectric.buildActivity(LoginActivity.class, shadowOf(App.me).getNextStartedActivity()).setup().get();
	}

	/** Opens the login screen as the app does, types the name and password and taps "提交". */
	public static LoginActivity logIn(String user, String password) {
		LoginActivity login = loginScreen();
		((EditText) login.findViewById(R.id.register_name)).setText(user);
		((EditText) login.findViewById(R.id.register_password1)).setText(password);
		View submit = ((CustomNavView) login.findViewById(R.id.navigation_bar)).getRightItem(); // the title bar's 提交
		assertTrue(AppRun.onScreen(submit));
		AppRun.tap(submit);
		return login;
	}

	@Test
	public void logInKeepsTheSessionThroughTheStartThenLogOut() throws Exception {
		LoginActivity login = logIn("13800000001", "Abc12345");
		AppRun.until(login::isFinishing, 10000);
		SharedPreferences prefs = App.me.mSharedPreferences;
		String token = prefs.getString(App.KEY_LOGIN_TOKEN, "");
		assertTrue(App.me.loginCenter2.isLoggedin());
		assertEquals("10001", prefs.getString(App.KEY_LOGIN_INFO, null));
		assertEquals("10001", AppRun.backend.store.userOfToken(token).get("zyzid").getAsString());

		// the start checks the token (login_token_validate): the server accepts it, the user stays logged in
		Robolectric.buildActivity(MainActivity.class).setup();
		AppRun.settle(15000);
		assertTrue(App.me.loginCenter2.isLoggedin());
		assertEquals(token, prefs.getString(App.KEY_LOGIN_TOKEN, ""));

		SettingCenter settings = Robolectric.buildActivity(SettingCenter.class).setup().get();
		settings.findViewById(R.id.exit_login).performClick();
		ArrayList<View> confirm = new ArrayList<>();
		AppRun.latestDialog().getWindow().getDecorView().findViewsWithText(confirm, "确定", View.FIND_VIEWS_WITH_TEXT);
		confirm.get(0).performClick();
		AppRun.settle(10000);
		assertFalse(App.me.loginCenter2.isLoggedin());
		assertEquals("", prefs.getString(App.KEY_LOGIN_TOKEN, null));
		assertTrue(settings.isFinishing());
		assertNull(AppRun.backend.store.userOfToken(token));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		LoginActivity login = logIn("13800000001", "Abc12346");
		AppRun.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertFalse(login.isFinishing());
		assertFalse(App.me.loginCenter2.isLoggedin());
		assertEquals("", App.me.mSharedPreferences.getString(App.KEY_LOGIN_TOKEN, ""));
	}

	/** 忘记密码 on the login screen: the account, the code sent to its phone (a wrong one refused), a new password twice. */
	@Test
	public void forgottenPasswordIsResetWithTheCodeSentToTheAccountsPhone() throws Exception {
		LoginActivity login = loginScreen();
		SignTest.tap(login.findViewById(R.id.tvForgetPwd));
		ForgetPwdActivity step1 = Robolectric.buildActivity(ForgetPwdActivity.class,
				AppRun.next(login, ForgetPwdActivity.class)).setup().get();
		((EditText) step1.findViewById(R.id.register_name)).setText("110105198805052345"); // 李四's ID number
		SignTest.tap(step1.findViewById(R.id.tvGetYzm));
		AppRun.until(() -> AppRun.backend.store.smsCodes.containsKey("13800000002"), 10000); // sent to 李四's phone
		String code = AppRun.backend.store.smsCodes.get("13800000002");
		View nextStep = ((CustomNavView) step1.findViewById(R.id.navigation_bar)).getRightItem(); // 下一步
		((EditText) step1.findViewById(R.id.edtYzm)).setText(code.equals("000000") ? "111111" : "000000");
		SignTest.tap(nextStep);
		AccountTest.toast("验证码错误");
		assertFalse(step1.isFinishing());
		((EditText) step1.findViewById(R.id.edtYzm)).setText(code);
		SignTest.tap(nextStep);
		AppRun.until(step1::isFinishing, 10000);

		ForgetPwdActivity2 step2 = Robolectric.buildActivity(ForgetPwdActivity2.class,
				AppRun.next(step1, ForgetPwdActivity2.class)).setup().get();
		((EditText) step2.findViewById(R.id.tvPwd)).setText("Li4new123");
		((EditText) step2.findViewById(R.id.tvRePwd)).setText("Li4new123");
		SignTest.tap(((CustomNavView) step2.findViewById(R.id.navigation_bar)).getRightItem()); // 提交
		AppRun.until(step2::isFinishing, 10000);

		LoginActivity old = logIn("13800000002", "Xyz67890");
		AccountTest.toast("用户名或密码错误");
		assertFalse(old.isFinishing());
		AppRun.until(logIn("13800000002", "Li4new123")::isFinishing, 10000);
	}
}
