package com.zentevex.october;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zentevex.october.activity.sign.SignActivity;
import com.zentevex.october.pages.activity.signactivity.SignResultActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.zentevex.october.AppRun.next;
import static com.zentevex.october.AppRun.logIn;
import static org.robolectric.Shadows.shadowOf;

/** J17-J19: sign in at a card activity, sign out with hours credited, the reminder, location reports, the sign-activity lists. */
@RunWith(RobolectricTestRunner.class)
public class SignTest {
	@BeforeClass
	public static void backend() throws Exception {
		AppRun.backend();
	}

	@Test
	public void signInWithTheActivityCode() throws Exception {
		MainActivity main = start();
		// not logged in: the centre button asks for the login
		main.findViewById(R.id.image_middle_menu_image).performClick();
		logIn(main, "13800000001", "Abc12345");
		shadowOf(App.me).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		main.findViewById(R.id.image_middle_menu_image).performClick();
		AppRun.until(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
		SignActivity sign = Robolectric.buildActivity(SignActivity.class, next(main, SignActivity.class)).setup().get();
		AppRun.settle(10000);
		enterCode(sign, "135790");
		AppRun.until(() -> sign.findViewById(R.id.lin_fastsign).isEnabled(), 10000);
		AppRun.screen(sign, "sign-in");
		sign.findViewById(R.id.lin_fastsign).performClick();
		AppRun.until(sign::isFinishing, 10000);
		SignResultActivity result = Robolectric.buildActivity(SignResultActivity.class, next(sign, SignResultActivity.class)).setup().get();
		List<String> texts = AppRun.screen(result, "sign-in-result");
		assertTrue(texts.toString(), texts.contains("文三路社区垃圾分类督导"));
		JsonObject s = openSign("10001");
		assertNotNull(s);
		assertEquals("c1", s.get("card_activityid").getAsString());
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
		sign.findViewById(R.id.check).performClick();
		sign.findViewById(R.id.tvSignup).performClick();
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(sign.getWindowManager())).getViews();
		View popup = windows.get(windows.size() - 1);
		((EditText) popup.findViewById(R.id.etCode)).setText(code);
		popup.findViewById(R.id.btnConfirm).performClick();
	}

	/** The app's start as J01 runs it: consent, guide, main screen. */
	static MainActivity start() throws Exception {
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		AppRun.latestDialog().findViewById(R.id.tvConfirm).performClick();
		ViewPager guide = launch.findViewById(R.id.viewpager);
		AppRun.until(() -> guide.getAdapter() != null, 10000);
		guide.setCurrentItem(4);
		AppRun.until(() -> guide.getChildCount() > 0, 2000);
		AppRun.lastGuidePage(guide).performClick();
		return Robolectric.buildActivity(MainActivity.class, next(launch, MainActivity.class)).setup().get();
	}

}
