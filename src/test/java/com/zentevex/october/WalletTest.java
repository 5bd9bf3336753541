package com.zentevex.october;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zentevex.october.activity.qrc.NoCardManaActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J39-J43: the wallet on the pay server (App.HU), from the main screen's wallet entries. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	@BeforeClass
	public static void backend() throws Exception {
		AppRun.backend();
	}

	@Before
	public void consented() {
		App.me.initThirdSDK();
	}

	/** Logs in, opens the main screen's me tab and taps its wallet tile (yfpay_isOpen routes by the wallet's state). */
	static MainActivity walletTile(String user, String password) throws Exception {
		AppRun.until(LoginTest.logIn(user, password)::isFinishing, 10000);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_me).performClick();
		View tile = main.findViewById(R.id.llCardManagement);
		AppRun.until(() -> tile.isShown(), 10000);
		tile.performClick();
		return main;
	}

	static Intent next(Activity from, Class<?> expected) throws Exception {
		AppRun.settle(10000);
		Intent i = shadowOf(from).getNextStartedActivity();
		while (i != null && !i.getComponent().getClassName().equals(expected.getName())) {
			i = shadowOf(from).getNextStartedActivity();
		}
		assertEquals(expected.getName(), i == null ? null : i.getComponent().getClassName());
		return i;
	}

	@Test
	public void openTheWallet() throws Exception {
		MainActivity main = walletTile("13800000001", "Abc12345");
		next(main, NoCardManaActivity.class);
	}
}
