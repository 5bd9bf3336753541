package com.zentevex.october;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zentevex.october.activity.PaySafeCheckMobileActivity;
import com.zentevex.october.activity.qrc.CardManagementActivity;
import com.zentevex.october.activity.qrc.ClosePay;
import com.zentevex.october.activity.qrc.CloseSuccess;
import com.zentevex.october.activity.qrc.OrderListActivity;
import com.zentevex.october.activity.qrc.PayDetailsActivity;
import com.zentevex.october.activity.qrc.changepassword.ChangePassWord;
import com.zentevex.october.activity.qrc.changepassword.NewPassWord;
import com.zentevex.october.activity.qrc.changepassword.OldPassWord;
import com.zentevex.october.activity.react.AccountReactActivity;
import com.zentevex.october.activity.react.AccountReactPayPassWordActivity;
import com.zentevex.october.activity.react.NoNeedPassActivity;
import com.zentevex.october.activity.qrc.NoCardManaActivity;
import com.zentevex.october.activity.qrc.PayActivity;
import com.zentevex.october.activity.qrc.PaySubmitActivity;
import com.zentevex.october.activity.qrc.QrcActivity;
import com.zentevex.october.activity.qrc.forgetpassword.PayForgetPassWord;
import com.zentevex.october.activity.qrc.forgetpassword.PayForgetPassWord2;
import com.zentevex.october.activity.qrc.forgetpassword.PayForgetPassWord3;
import com.zentevex.october.activity.qrc.forgetpassword.PayForgetPassWord4;
import com.zentevex.october.activity.qrc.openpay.AddBankCard1;
import com.zentevex.october.activity.qrc.openpay.AddBankCard2;
import com.zentevex.october.activity.qrc.openpay.AddBankCard3;
import com.zentevex.october.activity.qrc.openpay.AddBankCard4;
import com.zentevex.october.activity.qrc.openpay.AddBankCard5;
import com.zentevex.october.activity.qrc.openpay.PaymentCode;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.qrcode.EncodingUtils;
import com.zentevex.october.qrcode.ZXingView;
import com.zentevex.october.util.SharedPreferencesUtils;

import ch.ielse.view.SwitchView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J39-J43: the wallet on the pay server (App.HU), from the main screen's wallet entries. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WalletTest {
	static final String SHOP = "https://qr.95516.com/00010000/01304300000001";

	@BeforeClass
	public static void backend() throws Exception {
		AppRun.backend();
	}

	@Before
	public void consented() {
		App.me.initThirdSDK();
		MainActivity.position = 0; // each test starts the app anew on its home tab, as a fresh process does
	}

	/** Logs in, opens the main screen's me tab and taps its wallet tile (yfpay_isOpen routes by the wallet's state). */
	static MainActivity walletTile(String user, String password) throws Exception {
		AppRun.until(LoginTest.logIn(user, password)::isFinishing, 10000);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the home feed tells whether the city offers the wallet; then the me tab
		AppRun.until(() -> "1".equals(App.me.mSharedPreferences.getString("YFPAY", "")), 10000);
		main.findViewById(R.id.rb_me).performClick();
		View tile = main.findViewById(R.id.llCardManagement);
		AppRun.until(() -> tile.isShown(), 10000);
		tile.performClick();
		return main;
	}

	/**
	 * The next screen that the activity started, of the expected class, set up; the screens started before it are skipped.
	 * It waits for it: a STOMP notice, on another thread, may start it after the replies have settled.
	 */
	static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		AppRun.settle(10000);
		Intent[] i = new Intent[1];
		AppRun.until(() -> {
			do {
				i[0] = shadowOf(from).getNextStartedActivity();
			} while (i[0] != null && !i[0].getComponent().getClassName().equals(expected.getName()));
			return i[0] != null;
		}, 10000);
		return Robolectric.buildActivity(expected, i[0]).setup().get();
	}

	/** The menu button of the home page on show (MainActivity keeps the first home page, hidden, beside a newer one). */
	static View homeMenu(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.isVisible() && f.getView().findViewById(R.id.search_top) != null) {
				return f.getView().findViewById(R.id.search_top);
			}
		}
		return null;
	}

	/** Types the digits on the first number pad (GridView) of the view tree. */
	static void keys(View root, String digits) throws Exception {
		GridView pad = find(root, GridView.class);
		for (char c : digits.toCharArray()) {
			pad.getAdapter().getView(c == '0' ? 10 : c == '.' ? 9 : c - '1', null, pad).performClick();
			AppRun.until(() -> true, 0);
		}
	}

	/** Taps the digits on the first number pad of the view tree as a finger does: all its keys laid out whole in the window, each tapped one on the screen. */
	static void tapKeys(View root, String digits) throws Exception {
		GridView pad = find(root, GridView.class);
		AppRun.until(() -> pad.getChildCount() == pad.getAdapter().getCount(), 5000);
		for (int i = 0; i < pad.getChildCount(); i++) {
			assertTrue("key " + i, whole(pad.getChildAt(i)));
		}
		View bar = root.findViewById(R.id.public_header), boxes = root.findViewById(R.id.et_password_InputView);
		if (bar != null) { // a pad screen: its title bar at the top, the boxes under it, the keys down to the window's bottom
			Rect window = AppRun.bounds(root.findViewById(android.R.id.content)), title = AppRun.bounds(bar);
			assertEquals(window.top, title.top);
			assertTrue(boxes == null || AppRun.bounds(boxes).top >= title.bottom && AppRun.bounds(boxes).bottom <= AppRun.bounds(pad.getChildAt(0)).top);
			assertEquals(window.bottom, AppRun.bounds(pad.getChildAt(11)).bottom);
		}
		for (char c : digits.toCharArray()) {
			SignTest.tap(pad.getChildAt(c == '0' ? 10 : c == '.' ? 9 : c - '1'));
		}
	}

	/** A wrong pay password tapped on the pad under root is refused and the field cleared; 删除 then, where it shows, leaves it empty. */
	static void refusedThenDelete(View root) throws Exception {
		TextView field = root.findViewById(R.id.et_password_InputView);
		tapKeys(root, "111111");
		AppRun.until(() -> field.length() == 0 && String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付密码错误"), 10000);
		SignTest.tap(find(root, GridView.class).getChildAt(11));
		assertEquals("", field.getText().toString());
	}

	/** The view shows whole in its window, cut neither by the window's edge nor by a parent. */
	static boolean whole(View v) {
		Rect r = new Rect();
		return AppRun.onScreen(v) && v.getGlobalVisibleRect(r) && r.width() == v.getWidth() && r.height() == v.getHeight();
	}

	/** A showing dialog with a number pad (the pay password sheets). */
	static Dialog padDialog() {
		return SignTest.shown(d -> find(d.getWindow().getDecorView(), GridView.class) != null);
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

	/**
	 * J39: a user without a wallet opens it: the bank card, its holder, the SMS code sent to the card's phone, the pay
	 * password twice (a second one that differs sends the user back to the first); the card bound, the device registered.
	 */
	@Test
	public void t1OpenTheWallet() throws Exception {
		NoCardManaActivity none = next(walletTile("13800000001", "Abc12345"), NoCardManaActivity.class);
		View open = none.findViewById(R.id.openBank);
		AppRun.until(open::isShown, 10000);
		open.performClick();
		AddBankCard1 card = next(none, AddBankCard1.class);
		((EditText) card.findViewById(R.id.et_bankcard)).setText("6222020200007654321");
		card.findViewById(R.id.tv_pay).performClick();
		AddBankCard2 holder = next(card, AddBankCard2.class);
		TextView id = holder.findViewById(R.id.idCard);
		AppRun.until(() -> "33010619********34".equals(id.getText().toString()), 10000);
		((EditText) holder.findViewById(R.id.name)).setText("张三");
		((EditText) holder.findViewById(R.id.phone)).setText("13800000001");
		holder.findViewById(R.id.agree_protocol_up).performClick();
		next(holder, WebActivity.class);
		holder.findViewById(R.id.iv_agree).performClick();
		holder.findViewById(R.id.tv_pay).performClick();
		AddBankCard3 sms = next(holder, AddBankCard3.class);
		sms.findViewById(R.id.tvGetYzm).performClick();
		AppRun.settle(10000);
		((EditText) sms.findViewById(R.id.edtYzm)).setText(AppRun.backend.wallet.sms.get("13800000001"));
		sms.findViewById(R.id.submit).performClick();
		AddBankCard4 first = next(sms, AddBankCard4.class);
		tapKeys(first.getWindow().getDecorView(), "112233");
		AddBankCard5 second = next(first, AddBankCard5.class);
		assertNull(shadowOf(first).getNextStartedActivity()); // started once
		tapKeys(second.getWindow().getDecorView(), "112234");
		AppRun.until(() -> "两次密码不一致,请重新设置".equals(ShadowToast.getTextOfLatestToast()) && second.isFinishing(), 10000);
		tapKeys(first.getWindow().getDecorView(), "112233");
		AddBankCard5 again = next(first, AddBankCard5.class);
		tapKeys(again.getWindow().getDecorView(), "112233");
		CardManagementActivity cards = next(again, CardManagementActivity.class);
		TextView bound = cards.findViewById(R.id.cardDataTwoTv);
		AppRun.until(() -> "中国工商银行".equals(bound.getText().toString()), 10000);
		ViewGroup groups = cards.findViewById(R.id.cardTwoNub); // the card number in groups of four
		int count = groups.getChildCount();
		assertTrue(count > 0);
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(cards, "onRestart"); // back on the screen, it reloads
		AppRun.settle(10000);
		assertEquals(count, groups.getChildCount()); // shown once, not twice
		JsonObject w = wallet("10001");
		assertEquals(1, w.get("status").getAsInt());
		assertEquals("112233", w.get("payPassword").getAsString());
		assertEquals("6222020200007654321", w.getAsJsonArray("cards").get(0).getAsJsonObject().get("cardNo").getAsString());
		assertEquals(1, AppRun.backend.store.find("users", "zyzid", "10001").getAsJsonArray("devices").size());
	}

	/** J40 from the home menu's pay item (yfpay_isOpen 1: the payment code). */
	@Test
	public void t2PayWithThePaymentCode() throws Exception {
		AppRun.until(LoginTest.logIn("13800000002", "Xyz67890")::isFinishing, 10000);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRun.until(() -> "1".equals(App.me.mSharedPreferences.getString("YFPAY", "")), 10000);
		homeMenu(main).performClick();
		View pay = shadowOf(App.me).getLatestPopupWindow().getContentView().findViewById(R.id.pay_action);
		assertEquals(View.VISIBLE, pay.getVisibility());
		pay.performClick();
		PaymentCode code = next(main, PaymentCode.class);
		TextView number = code.findViewById(R.id.number);
		AppRun.until(() -> number.getText().length() > 0, 10000);
		String payCode = number.getText().toString().replace("\t", "");
		long balance = balance("10002");
		AppRun.until(() -> AppRun.backend.wallet.notices.listening("/queue//user/wallet-10002/notify/addn"), 10000);

		// the merchant's till scans the code: the app asks for the pay password, then shows the result
		assertNotNull(AppRun.backend.wallet.merchantScan(payCode, SHOP, 1250));
		AppRun.until(() -> padDialog() != null, 10000);
		tapKeys(padDialog().getWindow().getDecorView(), "135791");
		AppRun.until(() -> "支付密码错误 还有4次机会".equals(ShadowToast.getTextOfLatestToast()), 10000);
		tapKeys(padDialog().getWindow().getDecorView(), "135790");
		PaySubmitActivity result = next(code, PaySubmitActivity.class);
		AppRun.screen(result, "wallet-paid");
		SignTest.tap(result.findViewById(R.id.finalTv)); // 完成
		assertTrue(result.isFinishing());
		assertEquals(balance - 1250, balance("10002"));
		assertEquals("西湖书店", lastOrder("10002").getAsJsonObject("payeeInfo").get("name").getAsString());
	}

	/**
	 * Logs in, scans the shop's UnionPay code from the home menu (QrcActivity), types the amount on PayActivity and
	 * goes on to the pay password.
	 */
	static PayActivity scanToPay(String user, String password, String amount) throws Exception {
		AppRun.until(LoginTest.logIn(user, password)::isFinishing, 10000);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRun.until(() -> SharedPreferencesUtils.getShareData("safeDomain").contains("qr.95516.com"), 10000);
		homeMenu(main).performClick();
		shadowOf(App.me).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		shadowOf(App.me).getLatestPopupWindow().getContentView().findViewById(R.id.sao_action).performClick();
		QrcActivity scan = next(main, QrcActivity.class);
		((ZXingView) scan.findViewById(R.id.zxingview)).decodeQRCode(EncodingUtils.createQRCode(SHOP, 400));
		PayActivity pay = next(scan, PayActivity.class);
		TextView shop = pay.findViewById(R.id.merchantName);
		AppRun.until(() -> "西湖书店".equals(shop.getText().toString()), 10000);
		tapKeys(pay.getWindow().getDecorView(), amount);
		pay.findViewById(R.id.tv_pay).performClick();
		AppRun.until(() -> padDialog() != null, 10000);
		padDialog().findViewById(R.id.pay_action).performClick();
		return pay;
	}

	/** J41 with a large amount: the strong-risk check asks for the SMS code sent to the card's phone. */
	@Test
	public void t3ScanToPay() throws Exception {
		long balance = balance("10002");
		PayActivity pay = scanToPay("13800000002", "Xyz67890", "1200");
		assertTrue(whole(padDialog().findViewById(R.id.iv_back_dialog))); // the sheet's close, at the password step
		refusedThenDelete(padDialog().getWindow().getDecorView());
		tapKeys(padDialog().getWindow().getDecorView(), "135790"); // 7, 9 and 0 of the sheet's pad too
		PaySafeCheckMobileActivity check = next(pay, PaySafeCheckMobileActivity.class);
		EditText code = check.findViewById(R.id.code_edit);
		code.setText("000000");
		check.findViewById(R.id.submit).performClick();
		AppRun.until(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
		code.setText(AppRun.backend.wallet.sms.get("13800000002"));
		check.findViewById(R.id.submit).performClick();
		PaySubmitActivity result = next(check, PaySubmitActivity.class);
		assertTrue(AppRun.texts(result.getWindow().getDecorView()).contains("¥1200.00"));
		assertEquals(balance - 120000, balance("10002"));
	}

	/** J43: the pay password changed from the wallet's screen; then the old one is refused and the new one taken. A frozen wallet is reactivated with it first. */
	@Test
	public void t4ChangeThePayPassword() throws Exception {
		wallet("10002").addProperty("react", true); // the pay server froze the wallet (yfpay_isOpen 4)
		AccountReactActivity frozen = next(walletTile("13800000002", "Xyz67890"), AccountReactActivity.class);
		frozen.findViewById(R.id.do_react).performClick();
		ArrayList<View> react = new ArrayList<>();
		AppRun.latestDialog().getWindow().getDecorView().findViewsWithText(react, "去激活", View.FIND_VIEWS_WITH_TEXT);
		react.get(0).performClick();
		AccountReactPayPassWordActivity unfreeze = next(frozen, AccountReactPayPassWordActivity.class);
		refusedThenDelete(unfreeze.getWindow().getDecorView());
		tapKeys(unfreeze.getWindow().getDecorView(), "13");
		SignTest.tap(find(unfreeze.getWindow().getDecorView(), GridView.class).getChildAt(11)); // 删除: the last digit gone
		assertEquals("1", ((TextView) unfreeze.findViewById(R.id.et_password_InputView)).getText().toString());
		tapKeys(unfreeze.getWindow().getDecorView(), "35790");
		CardManagementActivity cards = next(unfreeze, CardManagementActivity.class);
		assertFalse(wallet("10002").has("react"));
		cards.findViewById(R.id.llChangePwd).performClick();
		OldPassWord old = next(cards, OldPassWord.class);
		tapKeys(old.getWindow().getDecorView(), "135790");
		NewPassWord fresh = next(old, NewPassWord.class);
		tapKeys(fresh.getWindow().getDecorView(), "246802");
		ChangePassWord again = next(fresh, ChangePassWord.class);
		for (Intent i; (i = shadowOf(fresh).getNextStartedActivity()) != null; ) { // started once
			assertFalse(i.getComponent().getClassName().equals(ChangePassWord.class.getName()));
		}
		tapKeys(again.getWindow().getDecorView(), "246802");
		AppRun.until(again::isFinishing, 10000);
		assertEquals("246802", wallet("10002").get("payPassword").getAsString());

		cards.findViewById(R.id.llChangePwd).performClick();
		OldPassWord retry = next(cards, OldPassWord.class);
		refusedThenDelete(retry.getWindow().getDecorView());
		tapKeys(retry.getWindow().getDecorView(), "246802");
		next(retry, NewPassWord.class);
	}

	/** J42 on the wallet that J40 and J41 paid with: its help page, orders, password-free payments, closing it. */
	@Test
	public void t5ManageTheWallet() throws Exception {
		CardManagementActivity cards = next(walletTile("13800000002", "Xyz67890"), CardManagementActivity.class);
		cards.findViewById(R.id.question).performClick();
		assertTrue(AppRun.page(next(cards, WebActivity.class).getIntent().getStringExtra(WebActivity.BUNDLE_KEY_URL)).contains("<title>常见问题</title>"));
		cards.findViewById(R.id.transactionList).performClick();
		OrderListActivity orders = next(cards, OrderListActivity.class);
		ListView list = orders.findViewById(R.id.listView);
		AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 10000);
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		PayDetailsActivity detail = next(orders, PayDetailsActivity.class);
		TextView shop = detail.findViewById(R.id.businessName);
		AppRun.until(() -> shop.getText().length() > 0, 10000);
		assertEquals(lastOrder("10002").getAsJsonObject("payeeInfo").get("name").getAsString(), shop.getText().toString());
		AppRun.until(() -> AppRun.backend.wallet.notices.listening("/queue//user/wallet-10002/notify/refund"), 10000); // over TLS

		// password-free payments: the switch asks for the pay password first
		cards.findViewById(R.id.no_need_pass).performClick();
		NoNeedPassActivity free = next(cards, NoNeedPassActivity.class);
		assertFalse(free.findViewById(R.id.btn_right).isShown()); // its title bar has no button, and shows none
		View toggle = free.findViewById(R.id.switch_no_need);
		toggle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		AppRun.until(() -> padDialog() != null, 10000);
		assertFalse(((SwitchView) toggle).isOpened()); // on only once the server agrees
		assertTrue(whole(padDialog().findViewById(R.id.iv_close_dialog)));
		refusedThenDelete(padDialog().getWindow().getDecorView());
		tapKeys(padDialog().getWindow().getDecorView(), "246802");
		TextView title = free.findViewById(R.id.title_tips);
		AppRun.until(() -> "免密支付已开启".equals(title.getText().toString()), 10000);
		assertTrue(((SwitchView) toggle).isOpened());
		assertEquals(1, AppRun.backend.store.find("users", "zyzid", "10002").get("pay_password_free").getAsInt());
		cards.findViewById(R.id.no_need_pass).performClick(); // reopened, the screen shows it on
		TextView reopened = next(cards, NoNeedPassActivity.class).findViewById(R.id.title_tips);
		AppRun.until(() -> "免密支付已开启".equals(reopened.getText().toString()), 10000);

		// closing the wallet, confirmed with the pay password
		cards.findViewById(R.id.closePay).performClick();
		ArrayList<View> confirm = new ArrayList<>();
		AppRun.latestDialog().getWindow().getDecorView().findViewsWithText(confirm, "确认注销", View.FIND_VIEWS_WITH_TEXT);
		confirm.get(0).performClick();
		ClosePay close = next(cards, ClosePay.class);
		refusedThenDelete(close.getWindow().getDecorView());
		tapKeys(close.getWindow().getDecorView(), "246802");
		next(close, CloseSuccess.class);
		assertEquals(2, wallet("10002").get("status").getAsInt());
	}

	/**
	 * J43, the forgotten pay password: wrong ones at the payment code lock the wallet (the wallet tile then tells until
	 * when); the locked dialog's "忘记密码" sets a new one with the ID number, the picture captcha and the SMS code.
	 */
	@Test
	public void t6ForgetThePayPassword() throws Exception {
		MainActivity main = walletTile("13800000001", "Abc12345");
		CardManagementActivity cards = next(main, CardManagementActivity.class);
		cards.findViewById(R.id.payCode).performClick();
		PaymentCode code = next(cards, PaymentCode.class);
		TextView number = code.findViewById(R.id.number);
		AppRun.until(() -> number.getText().length() > 0, 10000);
		AppRun.until(() -> AppRun.backend.wallet.notices.listening("/queue//user/wallet-10001/notify/addn"), 10000);
		assertNotNull(AppRun.backend.wallet.merchantScan(number.getText().toString().replace("\t", ""), SHOP, 1250));
		AppRun.until(() -> padDialog() != null, 10000);
		for (int i = 0; i < 5; i++) {
			keys(padDialog().getWindow().getDecorView(), "000000");
			AppRun.settle(10000);
		}
		Dialog locked = AppRun.latestDialog();
		assertTrue(AppRun.texts(locked.getWindow().getDecorView()).contains("忘记密码"));
		main.findViewById(R.id.llCardManagement).performClick();
		AppRun.until(() -> AppRun.texts(AppRun.latestDialog().getWindow().getDecorView()).toString().contains("您的帐号已锁定至"), 10000);

		ArrayList<View> forget = new ArrayList<>();
		locked.getWindow().getDecorView().findViewsWithText(forget, "忘记密码", View.FIND_VIEWS_WITH_TEXT);
		forget.get(forget.size() - 1).performClick();
		PayForgetPassWord id = next(code, PayForgetPassWord.class);
		((EditText) id.findViewById(R.id.et_idcard)).setText("330106199001011234");
		id.findViewById(R.id.submit).performClick();
		PayForgetPassWord2 sms = next(id, PayForgetPassWord2.class);
		sms.findViewById(R.id.tvGetYzm).performClick();
		AppRun.until(() -> AppRun.latestDialog().findViewById(R.id.pic_code) != null, 10000);
		Dialog captcha = AppRun.latestDialog();
		((EditText) captcha.findViewById(R.id.pic_code)).setText(AppRun.backend.store.captchas.get(AppRun.backend.store.lastCaptcha));
		ArrayList<View> confirm = new ArrayList<>();
		captcha.getWindow().getDecorView().findViewsWithText(confirm, "确认", View.FIND_VIEWS_WITH_TEXT);
		confirm.get(0).performClick();
		AppRun.settle(10000);
		((EditText) sms.findViewById(R.id.edtYzm)).setText(AppRun.backend.store.smsCodes.get("13800000001"));
		sms.findViewById(R.id.submit).performClick();
		PayForgetPassWord3 fresh = next(sms, PayForgetPassWord3.class);
		tapKeys(fresh.getWindow().getDecorView(), "445566");
		PayForgetPassWord4 again = next(fresh, PayForgetPassWord4.class);
		assertNull(shadowOf(fresh).getNextStartedActivity()); // started once
		tapKeys(again.getWindow().getDecorView(), "445566");
		AppRun.until(again::isFinishing, 10000);
		assertEquals("445566", wallet("10001").get("payPassword").getAsString());
		assertEquals(0, wallet("10001").get("unlockTime").getAsLong());

		// a session that the server no longer knows: the tile's pay check has no status to route by
		App.me.mSharedPreferences.edit().putString("KEY_LOGIN_TOKEN", "expired").commit();
		main.findViewById(R.id.llCardManagement).performClick();
		AppRun.settle(10000);
	}

	/**
	 * J41 with a middle amount in yuan and cents (600.56 * 100 falls just short of 60056), paid with the pay password that
	 * J43 set anew: the weak-risk answer (0017) resubmits it.
	 */
	@Test
	public void t7ScanToPayWeakRisk() throws Exception {
		long balance = balance("10001");
		PayActivity pay = scanToPay("13800000001", "Abc12345", "600.56");
		keys(padDialog().getWindow().getDecorView(), "445566");
		PaySubmitActivity result = next(pay, PaySubmitActivity.class);
		assertTrue(AppRun.texts(result.getWindow().getDecorView()).contains("¥600.56"));
		assertEquals(balance - 60056, balance("10001"));
	}

	static long balance(String zyzid) {
		return wallet(zyzid).getAsJsonArray("cards").get(0).getAsJsonObject().get("balance").getAsLong();
	}

	static JsonObject lastOrder(String zyzid) {
		JsonArray orders = wallet(zyzid).getAsJsonArray("orders");
		return orders.get(orders.size() - 1).getAsJsonObject();
	}
}
