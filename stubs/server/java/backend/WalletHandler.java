// Stand-in backend: the wallet (pay server, App.HU's yfpay/* routes). It moves no real money: it keeps each user's
// wallet (status, bound card and its balance, pay password, orders), the SMS codes it sends and the merchants' codes,
// and checks what the app sends. Payment-code notices go to the app over STOMP (PayNotices).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class WalletHandler {
	/** The key that the app encrypts card, ID, phone numbers and pay passwords with (AESUtils). */
	static final String AES_KEY = "YOUR_AES_KEY_16B";
	/** Wrong pay passwords in a row before the wallet locks, and how long it stays locked. */
	static final int TRIES = 5;
	static final long LOCK_MILLIS = 3 * 3600 * 1000L;
	/** From these amounts (cents) a payment needs more checks: weak risk (0017), strong risk with an SMS code (0018). */
	static final long WEAK_RISK = 50000, STRONG_RISK = 100000;
	/** Password-free payments by the payment code go up to this amount (cents). */
	static final long FREE_LIMIT = 20000;
	static final SecureRandom RANDOM = new SecureRandom();

	private final Store store;
	public final PayNotices notices = new PayNotices();
	/** The SMS inbox: phone -> the last code that the pay server sent to it. */
	public final Map<String, String> sms = new ConcurrentHashMap<>();
	/** smsId -> {mobile, code, cardNo or txnNo} of each code sent. */
	final Map<String, JsonObject> smsSent = new ConcurrentHashMap<>();
	/** ptoken -> zyzid: the proof of a checked pay password, used up by the payment or change it allows. */
	final Map<String, String> ptokens = new ConcurrentHashMap<>();
	/** txnNo or origFlowId -> the payment waiting for the user: {zyzid, merchant, amount, paid}. */
	final Map<String, JsonObject> txns = new ConcurrentHashMap<>();
	/** payment code -> {zyzid, expires} */
	final Map<String, JsonObject> payCodes = new ConcurrentHashMap<>();

	WalletHandler(Backend b) {
		store = b.store;
		b.route("yfpay/isOpen", this::isOpen);
		b.route("yfpay/account_info", r -> user(r) == null ? loggedOut()
				: Backend.ok(Backend.obj("id", "wallet-" + AccountHandler.s(user(r), "zyzid"))));
		b.route("yfpay/account_logout", r -> store.tokens.remove(r.p("token")) != null ? Backend.ok(null) : loggedOut());
		b.route("yfpay/cardinfo", this::cardInfo);
		b.route("yfpay/verifycode", this::verifyCode);
		b.route("yfpay/bind", this::bind);
		b.route("yfpay/account_card_list", this::cardList);
		b.route("yfpay/account_verifyPayPassword", this::verifyPassword);
		b.route("yfpay/account_modifyPayPassword", this::modifyPassword);
		b.route("yfpay/account_forgetPayPassword", this::forgetPassword);
		b.route("yfpay/account_react", this::react);
		b.route("yfpay/close", this::close);
		b.route("yfpay/c2b_applyPayCode", this::applyPayCode);
		b.route("yfpay/c2b_orderSearch", this::orderSearch);
		b.route("yfpay/bc_info", this::bcInfo);
		b.route("yfpay/c2b_pay", this::pay);
		b.route("yfpay/account_orders", this::orders);
		b.route("yfpay/order_detail", this::orderDetail);
		b.route("vms/set/flag", this::passwordFree);
	}

	JsonObject user(Backend.Req r) {
		return store.userOfToken(r.p("token"));
	}

	static Object loggedOut() {
		return Backend.fail("1001", "登录已失效，请重新登录");
	}

	/** The user's wallet, or null (none opened yet). */
	JsonObject wallet(JsonObject user) {
		return store.find("wallets", "zyzid", AccountHandler.s(user, "zyzid"));
	}

	/** 0 not opened, 1 open, 2 closed, 3 locked after too many wrong pay passwords (until unlockTime), 4 to reactivate. */
	int status(JsonObject w) {
		if (w == null) {
			return 0;
		}
		if (w.get("unlockTime").getAsLong() > System.currentTimeMillis()) {
			return 3;
		}
		return w.has("react") && w.get("react").getAsBoolean() ? 4 : w.get("status").getAsInt();
	}

	/** The open wallet of the request's user, or null. */
	JsonObject openWallet(Backend.Req r) {
		JsonObject u = user(r);
		JsonObject w = u == null ? null : wallet(u);
		return status(w) == 1 ? w : null;
	}

	static Object notOpen(Backend.Req r, JsonObject u) {
		return u == null ? loggedOut() : Backend.fail("0005", "您尚未开通付款码或账户不可用");
	}

	static String decrypt(String text) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
			return new String(c.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	static String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	Object isOpen(Backend.Req r) {
		JsonObject u = user(r);
		if (u == null) {
			return loggedOut();
		}
		JsonObject w = wallet(u);
		return Backend.ok(Backend.obj("status", status(w), "unlockTime", w == null ? "" : w.get("unlockTime").getAsString()));
	}

	/** The bank of a card number by its first digits; a number of 16 to 19 digits with no known bank gets the app's placeholder. */
	Object cardInfo(Backend.Req r) {
		String no = r.p("cardNo");
		if (!no.matches("\\d{16,19}")) {
			return Backend.fail("0001", "请输入正确的银行卡号");
		}
		return Backend.ok(Backend.obj("bankNm", bankOf(no)));
	}

	String bankOf(String cardNo) {
		for (JsonElement e : store.list("cardBins")) {
			if (cardNo.startsWith(e.getAsJsonObject().get("prefix").getAsString())) {
				return e.getAsJsonObject().get("bankName").getAsString();
			}
		}
		return "暂未获取该卡号相关银行信息";
	}

	/** Sends an SMS code to the phone that the card is bound with; the card holder's ID must be the user's. */
	Object verifyCode(Backend.Req r) {
		JsonObject u = user(r);
		if (u == null) {
			return loggedOut();
		}
		String id = decrypt(r.p("certifId")), phone = decrypt(r.p("phoneNo")), card = decrypt(r.p("rootAccNo"));
		if (!id.equalsIgnoreCase(AccountHandler.s(u, "idcard"))) {
			return Backend.fail("0002", "证件号与实名信息不一致");
		}
		if (!phone.matches("1\\d{10}") || !card.matches("\\d{16,19}")) {
			return Backend.fail("0001", "请输入正确的银行卡号和预留手机号");
		}
		return Backend.ok(Backend.obj("smsId", sendSms(phone, "cardNo", card)));
	}

	String sendSms(String phone, String about, String value) {
		String smsId = UUID.randomUUID().toString().replace("-", "");
		String code = digits(6);
		smsSent.put(smsId, Backend.obj("mobile", phone, "code", code, about, value));
		sms.put(phone, code);
		return smsId;
	}

	/** The code sent under smsId, if it matches: used up. */
	JsonObject smsMatches(String smsId, String code) {
		JsonObject s = smsSent.get(smsId);
		if (s == null || code.isEmpty() || !s.get("code").getAsString().equals(code.trim())) {
			return null;
		}
		smsSent.remove(smsId);
		return s;
	}

	/** Binds the card (opening the wallet, reopening a closed one or changing its card) and sets the pay password. */
	Object bind(Backend.Req r) {
		JsonObject u = user(r);
		if (u == null) {
			return loggedOut();
		}
		String card = decrypt(r.p("rootAccNo")), id = decrypt(r.p("certifId")), phone = decrypt(r.p("phoneNo"));
		String password = decrypt(r.p("payPassword")), name = decrypt(r.p("customerNm"));
		if (!id.equalsIgnoreCase(AccountHandler.s(u, "idcard")) || !name.equals(AccountHandler.s(u, "name"))) {
			return Backend.fail("0002", "持卡人姓名、证件号与实名信息不一致");
		}
		JsonObject s = smsSent.get(r.p("smsId"));
		if (s == null || !s.get("mobile").getAsString().equals(phone) || !s.get("cardNo").getAsString().equals(card)
				|| smsMatches(r.p("smsId"), r.p("smsCode")) == null) {
			return Backend.fail("0003", "短信验证码错误");
		}
		if (!password.matches("\\d{6}")) {
			return Backend.fail("0004", "支付密码须为6位数字");
		}
		JsonObject w = wallet(u);
		if (status(w) == 3) {
			return Backend.fail("0006", "账户已锁定");
		}
		if (w == null) {
			w = Backend.obj("zyzid", AccountHandler.s(u, "zyzid"), "errors", 0, "unlockTime", 0, "orders", new JsonArray(),
					"account", Backend.obj("logo", "", "bankName", "杭州银行电子账户", "cardNo", "623" + digits(16)));
			store.list("wallets").add(w);
		}
		w.addProperty("status", 1);
		w.addProperty("payPassword", password);
		JsonArray cards = new JsonArray();
		cards.add(Backend.obj("logo", "", "bankName", bankOf(card), "cardNo", card, "mobile", phone, "balance", 300000));
		w.add("cards", cards);
		return Backend.ok(null);
	}

	/** The wallet's own account first, then the bound card. */
	Object cardList(Backend.Req r) {
		JsonObject w = openWallet(r);
		if (w == null) {
			return notOpen(r, user(r));
		}
		JsonArray cards = new JsonArray();
		cards.add(w.get("account"));
		for (JsonElement c : w.getAsJsonArray("cards")) {
			JsonObject o = c.getAsJsonObject();
			cards.add(Backend.obj("logo", o.get("logo"), "bankName", o.get("bankName"), "cardNo", o.get("cardNo")));
		}
		return Backend.ok(Backend.obj("cards", cards));
	}

	/** Checks the pay password: a ptoken when right; else the tries left, and the wallet locks when none are. */
	Object verifyPassword(Backend.Req r) {
		JsonObject u = user(r);
		JsonObject w = u == null ? null : wallet(u);
		if (u == null || w == null || status(w) == 0 || status(w) == 2) {
			return notOpen(r, u);
		}
		if (status(w) == 3) {
			return Backend.ok(Backend.obj("status", "2", "restCount", "0"));
		}
		if (decrypt(r.p("payPassword")).equals(w.get("payPassword").getAsString())) {
			w.addProperty("errors", 0);
			String ptoken = UUID.randomUUID().toString().replace("-", "");
			ptokens.put(ptoken, AccountHandler.s(u, "zyzid"));
			w.addProperty("verified", System.currentTimeMillis());
			return Backend.ok(Backend.obj("status", "1", "restCount", String.valueOf(TRIES), "ptoken", ptoken));
		}
		int errors = w.get("errors").getAsInt() + 1;
		w.addProperty("errors", errors);
		if (errors >= TRIES) {
			w.addProperty("errors", 0);
			w.addProperty("unlockTime", System.currentTimeMillis() + LOCK_MILLIS);
		}
		return Backend.ok(Backend.obj("status", "2", "restCount", String.valueOf(Math.max(0, TRIES - errors))));
	}

	Object modifyPassword(Backend.Req r) {
		JsonObject w = openWallet(r);
		if (w == null) {
			return notOpen(r, user(r));
		}
		String old = decrypt(r.p("oldPassword")), pw = decrypt(r.p("newPassword"));
		if (!old.equals(w.get("payPassword").getAsString())) {
			return Backend.fail("0007", "原支付密码错误");
		}
		return setPassword(w, pw, decrypt(r.p("newPasswordCheck")));
	}

	/**
	 * A forgotten pay password set anew: the account server must have checked the SMS code sent to the user's own phone
	 * (BASE other/mobile_code, which the reset uses up); a locked wallet opens again.
	 */
	Object forgetPassword(Backend.Req r) {
		JsonObject u = user(r);
		JsonObject w = u == null ? null : wallet(u);
		if (w == null || status(w) == 0 || status(w) == 2) {
			return notOpen(r, u);
		}
		String phone = decrypt(r.p("mphone"));
		if (!phone.equals(AccountHandler.s(u, "mobile")) || !store.verified.contains(phone)) {
			return Backend.fail("0003", "短信验证码错误");
		}
		Object result = setPassword(w, decrypt(r.p("newPassword")), decrypt(r.p("newPasswordCheck")));
		if ("0000".equals(((Map<?, ?>) result).get("errCode"))) {
			store.verified.remove(phone);
		}
		return result;
	}

	Object setPassword(JsonObject w, String pw, String check) {
		if (!pw.equals(check)) {
			return Backend.fail("0008", "两次密码不一致");
		}
		if (!pw.matches("\\d{6}")) {
			return Backend.fail("0004", "支付密码须为6位数字");
		}
		w.addProperty("payPassword", pw);
		w.addProperty("errors", 0);
		w.addProperty("unlockTime", 0);
		return Backend.ok(null);
	}

	Object react(Backend.Req r) {
		JsonObject u = user(r);
		JsonObject w = u == null ? null : wallet(u);
		if (w == null || status(w) != 4) {
			return notOpen(r, u);
		}
		if (!recentlyVerified(w)) {
			return Backend.fail("0009", "请先验证支付密码");
		}
		w.remove("react");
		return Backend.ok(null);
	}

	/** Whether the pay password was checked in the last five minutes (closing and reactivating ask for it first). */
	static boolean recentlyVerified(JsonObject w) {
		return w.has("verified") && w.get("verified").getAsLong() > System.currentTimeMillis() - 300000;
	}

	Object close(Backend.Req r) {
		JsonObject w = openWallet(r);
		if (w == null) {
			return notOpen(r, user(r));
		}
		if (!recentlyVerified(w)) {
			return Backend.fail("0009", "请先验证支付密码");
		}
		w.addProperty("status", 2);
		w.remove("verified");
		w.add("cards", new JsonArray());
		return Backend.ok(null);
	}

	/** The VMS server's switch of password-free payments (field 1), after the pay password was checked. */
	Object passwordFree(Backend.Req r) {
		JsonObject u = user(r);
		JsonObject w = openWallet(r);
		if (w == null) {
			return notOpen(r, u);
		}
		if (!r.p("field").equals("1") || !r.p("flag").matches("[01]")) {
			return Backend.fail("0001", "参数错误");
		}
		if (!recentlyVerified(w)) {
			return Backend.fail("0009", "请先验证支付密码");
		}
		u.addProperty("pay_password_free", Integer.parseInt(r.p("flag")));
		w.remove("verified");
		return Backend.ok(null);
	}

	/** A payment code for merchants to scan, valid for a minute. */
	Object applyPayCode(Backend.Req r) {
		JsonObject w = openWallet(r);
		if (w == null) {
			return notOpen(r, user(r));
		}
		String code = "62" + digits(17);
		payCodes.put(code, Backend.obj("zyzid", w.get("zyzid"), "expires", System.currentTimeMillis() + 60000));
		return Backend.ok(Backend.obj("qrNo", code, "validTime", "60"));
	}

	/**
	 * A merchant's till scans a payment code for an amount (cents): a password-free wallet pays small amounts at once;
	 * otherwise the user is asked over STOMP (addn) to confirm with the pay password. Returns the flow id, or null when the
	 * code is no valid one.
	 */
	public String merchantScan(String payCode, String merchantQrCode, long amount) {
		JsonObject code = payCodes.get(payCode);
		JsonObject merchant = store.find("merchants", "qrCode", merchantQrCode);
		if (code == null || merchant == null || amount <= 0 || code.get("expires").getAsLong() < System.currentTimeMillis()) {
			return null;
		}
		payCodes.remove(payCode);
		String zyzid = code.get("zyzid").getAsString();
		String flow = "F" + digits(18);
		txns.put(flow, Backend.obj("zyzid", zyzid, "merchant", merchant, "amount", amount));
		JsonObject u = store.find("users", "zyzid", zyzid);
		JsonObject w = wallet(u);
		if (AccountHandler.s(u, "pay_password_free").equals("1") && amount <= FREE_LIMIT) {
			Object result = complete(w, flow, amount);
			notices.send("/queue//user/wallet-" + zyzid + "/notify/c2b", Backend.GSON.toJson(result));
		} else {
			notices.send("/queue//user/wallet-" + zyzid + "/notify/addn", Backend.GSON.toJson(Backend.ok(Backend.obj(
					"txnAmt", String.valueOf(amount), "origFlowId", flow, "transAddnInfo", Backend.obj("merName", merchant.get("name"))))));
		}
		return flow;
	}

	/** A merchant's code scanned by the user: the payment to fill in (a code with its own amount fixes it). */
	Object orderSearch(Backend.Req r) {
		JsonObject w = openWallet(r);
		if (w == null) {
			return notOpen(r, user(r));
		}
		JsonObject m = store.find("merchants", "qrCode", r.p("qrCode").trim());
		if (m == null) {
			return Backend.fail("0010", "无效的收款码");
		}
		String txnNo = "T" + digits(18);
		String amount = AccountHandler.s(m, "amount");
		txns.put(txnNo, Backend.obj("zyzid", w.get("zyzid"), "merchant", m, "amount", amount.isEmpty() ? 0 : Long.parseLong(amount)));
		return Backend.ok(Backend.obj("haveAmt", amount.isEmpty() ? "0" : "1", "txnAmt", amount, "payeeComments",
				AccountHandler.s(m, "comments"), "couponInfo", null, "payeeInfo", Backend.obj("name", m.get("name")), "txnNo", txnNo));
	}

	/** The offers for the amount: none is running (data null) once the payment and amount check out. */
	Object bcInfo(Backend.Req r) {
		JsonObject w = openWallet(r);
		if (w == null) {
			return notOpen(r, user(r));
		}
		JsonObject t = txns.get(r.p("txnNo"));
		long amount = parseAmount(r.p("origTxnAmt"));
		if (t == null || !t.get("zyzid").equals(w.get("zyzid"))) {
			return Backend.fail("0011", "交易不存在");
		}
		if (amount <= 0 || (t.get("amount").getAsLong() > 0 && t.get("amount").getAsLong() != amount)) {
			return Backend.fail("0012", "金额不正确");
		}
		return Backend.ok(null);
	}

	static long parseAmount(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Pays a merchant (txnNo from a scanned code, origFlowId from a scanned payment code) with a ptoken: large amounts
	 * need the weak-risk answer (0017) or, larger still, the SMS code sent to the card's phone (0018).
	 */
	Object pay(Backend.Req r) {
		JsonObject w = openWallet(r);
		if (w == null) {
			return notOpen(r, user(r));
		}
		String flow = r.p("txnNo").isEmpty() ? r.p("origFlowId") : r.p("txnNo");
		JsonObject t = txns.get(flow);
		long amount = parseAmount(r.p("txnAmt"));
		if (t == null || !t.get("zyzid").equals(w.get("zyzid")) || t.has("paid")) {
			return Backend.fail("0011", "交易不存在");
		}
		if (!w.get("zyzid").getAsString().equals(ptokens.get(r.p("ptoken")))) {
			return Backend.fail("0013", "请重新验证支付密码");
		}
		if (amount <= 0 || amount != parseAmount(r.p("origTxnAmt"))
				|| (t.get("amount").getAsLong() > 0 && t.get("amount").getAsLong() != amount)) {
			return Backend.fail("0012", "金额不正确");
		}
		JsonObject risk = r.p("riskInfo").isEmpty() ? new JsonObject() : JsonParser.parseString(r.p("riskInfo")).getAsJsonObject();
		String riskType = risk.has("riskType") ? risk.get("riskType").getAsString() : "";
		if (amount >= STRONG_RISK && !riskType.equals("02")) {
			JsonObject card = w.getAsJsonArray("cards").get(0).getAsJsonObject();
			Map<String, Object> m = Backend.fail("0018", "本次付款需要短信验证");
			m.put("smsInfo", Backend.obj("smsId", sendSms(card.get("mobile").getAsString(), "txnNo", flow)));
			return m;
		}
		if (riskType.equals("02")) {
			String smsId = risk.has("smsId") ? risk.get("smsId").getAsString() : "";
			JsonObject s = smsSent.get(smsId);
			if (s == null || !flow.equals(AccountHandler.s(s, "txnNo"))
					|| smsMatches(smsId, risk.has("smsCode") ? risk.get("smsCode").getAsString() : "") == null) {
				return Backend.fail("0003", "短信验证码错误");
			}
		} else if (amount >= WEAK_RISK && !riskType.equals("01")) {
			return Backend.fail("0017", "需要风险确认");
		}
		ptokens.remove(r.p("ptoken"));
		Object result = complete(w, flow, amount);
		if (flow.equals(r.p("origFlowId")) && "0000".equals(((Map<?, ?>) result).get("errCode"))) {
			notices.send("/queue//user/wallet-" + w.get("zyzid").getAsString() + "/notify/c2b", Backend.GSON.toJson(result));
		}
		return result;
	}

	/** Takes the amount from the bound card and records the order. */
	Object complete(JsonObject w, String flow, long amount) {
		JsonObject t = txns.get(flow);
		JsonObject card = w.getAsJsonArray("cards").get(0).getAsJsonObject();
		if (card.get("balance").getAsLong() < amount) {
			return Backend.fail("0014", "银行卡余额不足");
		}
		card.addProperty("balance", card.get("balance").getAsLong() - amount);
		t.addProperty("paid", true);
		JsonObject m = t.getAsJsonObject("merchant");
		JsonObject order = Backend.obj("id", "O" + digits(12), "payeeOrderId", digits(20), "status", "1",
				"txnAmt", String.valueOf(amount), "modifyTime", now(), "couponInfo", null,
				"payeeInfo", Backend.obj("name", m.get("name"), "id", m.get("id"), "termId", m.get("termId")));
		w.getAsJsonArray("orders").add(order);
		return Backend.ok(order);
	}

	/** The wallet's orders, newest first, by page. */
	Object orders(Backend.Req r) {
		JsonObject u = user(r);
		JsonObject w = u == null ? null : wallet(u);
		if (w == null) {
			return notOpen(r, u);
		}
		JsonArray all = w.getAsJsonArray("orders"), list = new JsonArray();
		int size = Math.max(1, r.i("pageSize", 10)), from = (Math.max(1, r.i("page", 1)) - 1) * size;
		for (int i = all.size() - 1 - from; i >= 0 && list.size() < size; i--) {
			list.add(all.get(i));
		}
		return Backend.ok(Backend.obj("list", list));
	}

	Object orderDetail(Backend.Req r) {
		JsonObject u = user(r);
		JsonObject w = u == null ? null : wallet(u);
		if (w == null) {
			return notOpen(r, u);
		}
		for (JsonElement e : w.getAsJsonArray("orders")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(r.p("orderId"))) {
				return Backend.ok(e);
			}
		}
		return Backend.fail("0011", "订单不存在");
	}
}
