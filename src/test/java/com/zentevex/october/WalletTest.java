package com.zentevex.october;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zentevex.october.activity.qrc.CardManagementActivity;
import com.zentevex.october.activity.qrc.NoCardManaActivity;
import com.zentevex.october.activity.qrc.PaySubmitActivity;
import com.zentevex.october.activity.qrc.openpay.PaymentCode;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** J39-J43: the wallet on the pay server (App.HU), from the main screen's wallet entries. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	static final String SHOP = "https://qr.95516.com/00010000/01304300000001";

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
		// the home feed tells whether the city offers the wallet; then the me tab
		AppRun.until(() -> "1".equals(App.me.mSharedPreferences.getString("YFPAY", "")), 10000);
		main.findViewById(R.id.rb_home).performClick();
		main.findViewById(R.id.rb_me).performClick();
		View tile = main.findViewById(R.id.llCardManagement);
		AppRun.until(() -> tile.isShown(), 10000);
		tile.performClick();
		return main;
	}

	/** The next screen that the activity started, of the expected class, set up. */
	static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		AppRun.settle(10000);
		Intent i = shadowOf(from).getNextStartedActivity();
		while (i != null && !i.getComponent().getClassName().equals(expected.getName())) {
			i = shadowOf(from).getNextStartedActivity();
		}
		assertEquals(expected.getName(), i == null ? null : i.getComponent().getClassName());
		return Robolectric.buildActivity(expected, i).setup().get();
	}

	/** Types the digits on the first number pad (GridView) of the view tree. */
	static void keys(View root, String digits) throws Exception {
		GridView pad = find(root, GridView.class);
		for (char c : digits.toCharArray()) {
			pad.getAdapter().getView(c == '0' ? 10 : c - '1', null, pad).performClick();
			AppRun.until(() -> true, 0);
		}
	}

	/** A showing dialog with a number pad (the pay password sheets). */
	static Dialog padDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && find(d.getWindow().getDecorView(), GridView.class) != null) {
				return d;
			}
		}
		return null;
	}

	static <V extends View> V find(View v, Class<V> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static JsonObject wallet(String zyzid) {
		return AppRun.backend.store.find("wallets", "zyzid", zyzid);
	}

	@Test
	public void openTheWallet() throws Exception {
		MainActivity main = walletTile("13800000001", "Abc12345");
		next(main, NoCardManaActivity.class);
	}

	@Test
	public void payAMerchantWithThePaymentCode() throws Exception {
		CardManagementActivity cards = next(walletTile("13800000002", "Xyz67890"), CardManagementActivity.class);
		cards.findViewById(R.id.payCode).performClick();
		PaymentCode code = next(cards, PaymentCode.class);
		TextView number = code.findViewById(R.id.number);
		AppRun.until(() -> number.getText().length() > 0, 10000);
		String payCode = number.getText().toString().replace("\t", "");
		AppRun.until(() -> AppRun.backend.wallet.notices.listening("/queue//user/wallet-10002/notify/addn"), 10000);

		// the merchant's till scans the code: the app asks for the pay password, then shows the result
		assertNotNull(AppRun.backend.wallet.merchantScan(payCode, SHOP, 1250));
		AppRun.until(() -> padDialog() != null, 10000);
		keys(padDialog().getWindow().getDecorView(), "135790");
		PaySubmitActivity result = next(code, PaySubmitActivity.class);
		AppRun.screen(result, "wallet-paid");
		assertEquals(298750, wallet("10002").getAsJsonArray("cards").get(0).getAsJsonObject().get("balance").getAsLong());
	}
}
