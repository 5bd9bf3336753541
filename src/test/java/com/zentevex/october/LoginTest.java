package com.zentevex.october;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.zentevex.october.activity.login.LoginActivity;
import com.zentevex.october.activity.personal.SettingCenter;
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

	/** Opens the login screen as the app does, types the name and password and taps "提交". */
	public static LoginActivity logIn(String user, String password) {
		App.me.loginCenter2.logIn(App.me);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				shadowOf(App.me).getNextStartedActivity()).setup().get();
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
}
