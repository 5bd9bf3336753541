// Stand-in backend: account and security routes (log in, token check, security status, IM account, push binding,
// picture captcha and SMS / voice codes: issued codes are kept in the Store, as a user would read them off the picture or the phone).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

class AccountHandler {
	/** The key that the app checks the login reply's signature with (Register2Activity). */
	static final String SIGNATURE_KEY = "YOUR_SIGNATURE_KEY";

	/** The segments (a..g: top, upper right, lower right, bottom, lower left, upper left, middle) lit for each digit. */
	static final String[] SEGMENTS = {"abcdef", "bc", "abged", "abgcd", "fgbc", "afgcd", "afgedc", "abc", "abcdefg", "abcdfg"};

	private final Store store;
	private final SecureRandom random = new SecureRandom();

	AccountHandler(Backend b) {
		store = b.store;
		b.route("picture/code", this::pictureCode);
		b.route("picture/image", this::pictureImage);
		b.route("check/picture_code", this::checkPictureCode);
		b.route("get/code", this::sendCode);
		b.route("voice/code", r -> {
			if (!r.p("tel").matches("1\\d{10}")) {
				return smsReply(false, "请输入正确的手机号");
			}
			issueCode(r.p("tel"));
			return smsReply(true, "");
		});
		b.route("other/mobile", this::otherMobile);
		b.route("other/mobile_code", r -> smsReply(codeMatches(r.p("mobile"), r.p("code")), "验证码错误"));
		b.route("mobile/code", r -> smsReply(codeMatches(r.p("mobile"), r.p("code")), "验证码错误"));
		b.route("verification/code", r -> codeMatches(r.p("tel"), r.p("code"))
				? Backend.ok(null) : Backend.fail("0001", "验证码错误"));
		b.route("bind/mobile", this::bindMobile);
		b.route("add/device", this::addDeviceRoute);
		b.route("zyz/login", this::login);
		b.route("base/zyz/login", this::baseLogin);
		b.route("login/token_validate", r -> store.userOfToken(r.p("token")) != null
				? Backend.ok(null) : Backend.fail("1001", "登录已失效，请重新登录"));
		b.route("volunteer/security_status", this::securityStatus);
		b.route("face/status", this::faceStatus);
		b.route("im/isNeedLogin", this::imAccount);
		b.route("getui/bind_client", this::bindPush);
	}

	Object login(Backend.Req r) throws Exception {
		JsonObject u = store.user(r.p("username"));
		if (u == null || !u.get("password").getAsString().equals(r.p("password"))) {
			return Backend.fail("0002", "用户名或密码错误");
		}
		Map<String, String> reply = new LinkedHashMap<>();
		reply.put("errCode", "0000");
		reply.put("message", "登录成功");
		reply.put("zyzid", s(u, "zyzid"));
		reply.put("token", store.issueToken(u));
		reply.put("shareToken", store.issueToken(u));
		reply.put("mobile", s(u, "mobile"));
		reply.put("username", s(u, "name"));
		reply.put("nickname", s(u, "nickname"));
		reply.put("headimgurl", s(u, "headimgurl"));
		reply.put("imid", s(u, "imid"));
		reply.put("impwd", s(u, "impwd"));
		reply.put("is_read", s(u, "is_read"));
		reply.put("signature", sign(reply, SIGNATURE_KEY));
		return reply;
	}

	/** The BASE server's login (LoginRequest): the volunteer's profile and the session tokens. */
	Object baseLogin(Backend.Req r) {
		JsonObject u = store.user(r.p("username"));
		Map<String, Object> m = new LinkedHashMap<>();
		boolean ok = u != null && u.get("password").getAsString().equals(r.p("password"));
		m.put("status", ok);
		m.put("message", ok ? "登录成功" : "用户名或密码错误");
		if (ok) {
			m.put("zyz", Backend.obj("zyzid", s(u, "zyzid"), "username", s(u, "name"), "nickname", s(u, "nickname"),
					"real_name", s(u, "name"), "mobile", s(u, "mobile"), "avatar", s(u, "headimgurl")));
			m.put("token", store.issueToken(u));
			m.put("shareToken", store.issueToken(u));
		}
		return m;
	}

	/**
	 * The account's security state: a phone bound; a device check when the user keeps the device manager on
	 * ("device_check") and this device is not among the trusted ones; a simple password; the wallet's password-free
	 * payments; the account's status and its phone login.
	 */
	Object securityStatus(Backend.Req r) {
		JsonObject u = store.find("users", "zyzid", r.p("volunteerId"));
		if (u == null) {
			return Backend.fail("0002", "志愿者不存在");
		}
		JsonObject d = new JsonObject();
		d.addProperty("isMobileBind", s(u, "mobile").isEmpty() ? 0 : 1);
		d.addProperty("isDeviceCheck", deviceCheck(u) && device(u, deviceId(r)) == null ? 1 : 0);
		d.addProperty("isSimplePassword", s(u, "password").matches("\\d{1,6}") ? 1 : 0);
		JsonObject wallet = store.find("wallets", "zyzid", s(u, "zyzid"));
		d.addProperty("isPayPasswordFree", wallet != null && wallet.has("passwordFree") ? wallet.get("passwordFree").getAsInt() : 0);
		d.addProperty("status", u.has("status") ? u.get("status").getAsInt() : 1);
		d.addProperty("mobileLogin", u.has("mobile_login") ? u.get("mobile_login").getAsInt() : 0);
		Map<String, Object> m = Backend.ok(d);
		m.put("message", "成功");
		return m;
	}

	/** The user that the request's token (header or parameter) belongs to, if it is the one named by volunteerId. */
	JsonObject self(Backend.Req r) {
		JsonObject u = store.userOfToken(r.header("token").isEmpty() ? r.p("token") : r.header("token"));
		return u != null && (r.p("volunteerId").isEmpty() || r.p("volunteerId").equals(s(u, "zyzid"))) ? u : null;
	}

	static boolean deviceCheck(JsonObject u) {
		return u.has("device_check") && u.get("device_check").getAsInt() == 1;
	}

	static String deviceId(Backend.Req r) {
		try {
			return s(JsonParser.parseString(r.p("deviceInfo")).getAsJsonObject(), "deviceId");
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** The user's trusted device with this id, or null. */
	static JsonObject device(JsonObject u, String id) {
		if (!u.has("devices")) {
			u.add("devices", new JsonArray());
		}
		for (JsonElement e : u.getAsJsonArray("devices")) {
			if (s(e.getAsJsonObject(), "deviceId").equals(id) && !id.isEmpty()) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Trusts the request's device (deviceInfo) for the user, with the time of this login. */
	static void addDevice(JsonObject u, Backend.Req r) {
		JsonObject d = device(u, deviceId(r));
		if (d == null) {
			d = new JsonObject();
			d.addProperty("deviceId", deviceId(r));
			u.getAsJsonArray("devices").add(d);
		}
		String name = "";
		try {
			name = s(JsonParser.parseString(r.p("deviceInfo")).getAsJsonObject(), "deviceName");
		} catch (RuntimeException ignored) {
			// no device name
		}
		d.addProperty("deviceName", name);
		d.addProperty("lastestLoginTime", String.valueOf(System.currentTimeMillis()));
	}

	/** Binds a phone whose SMS code was just checked to the logged-in volunteer; a phone binds to one account. */
	Object bindMobile(Backend.Req r) {
		JsonObject u = self(r);
		String mobile = r.p("mphone");
		if (u == null) {
			return Backend.fail("1001", "登录已失效，请重新登录");
		}
		if (!store.verified.remove(mobile)) {
			return Backend.fail("0001", "请先验证手机号");
		}
		JsonObject other = store.find("users", "mobile", mobile);
		if (other != null && other != u) {
			return Backend.fail("0003", "该手机号已绑定其他账号");
		}
		u.addProperty("mobile", mobile);
		return Backend.ok(null);
	}

	/** Adds this device to the logged-in volunteer's trusted devices, after the phone's code was checked. */
	Object addDeviceRoute(Backend.Req r) {
		JsonObject u = self(r);
		if (u == null) {
			return Backend.fail("1001", "登录已失效，请重新登录");
		}
		if (deviceId(r).isEmpty()) {
			return Backend.fail("0001", "设备信息不能为空");
		}
		addDevice(u, r);
		return Backend.ok(null);
	}

	Object faceStatus(Backend.Req r) {
		JsonObject u = store.find("users", "zyzid", r.p("userid"));
		if (u == null) {
			return Backend.fail("0002", "志愿者不存在");
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("errCode", "0000");
		m.put("message", "成功");
		m.put("status", u.has("face") ? 1 : 0);
		m.put("authStatus", u.has("face") ? 1 : 0);
		m.put("lastAuthTime", u.has("face") ? u.get("face").getAsLong() : 0);
		return m;
	}

	Object imAccount(Backend.Req r) {
		JsonObject u = store.find("users", "zyzid", r.p("userid"));
		if (u == null) {
			return Backend.fail("0002", "志愿者不存在");
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("errCode", "0000");
		m.put("message", "成功");
		m.put("imid", s(u, "imid"));
		m.put("impwd", s(u, "impwd"));
		m.put("isNeedLoginIM", !s(u, "imid").isEmpty());
		return m;
	}

	Object bindPush(Backend.Req r) {
		JsonObject u = store.find("users", "zyzid", r.p("zyzid"));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", u != null && !r.p("clientid").isEmpty());
		if (u != null && !r.p("clientid").isEmpty()) {
			u.addProperty("push_client", r.p("clientid"));
		}
		m.put("message", u == null ? "志愿者不存在" : "成功");
		return m;
	}

	/** A new picture captcha (always asked for: open "1"); linkurl is its picture on this server. */
	Object pictureCode(Backend.Req r) {
		String id = UUID.randomUUID().toString().replace("-", "");
		store.captchas.put(id, digits(4));
		store.lastCaptcha = id;
		String base = r.path.substring(0, r.path.indexOf('/', 1) + 1);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", true);
		m.put("message", "成功");
		m.put("data", Backend.obj("open", "1", "code_id", id,
				"linkurl", "http://" + r.header("Host") + base + "picture/image?code_id=" + id));
		return m;
	}

	/** The captcha's picture: its digits as seven-segment figures, dark on light, in a PNG. */
	Object pictureImage(Backend.Req r) throws Exception {
		String code = store.captchas.get(r.p("code_id"));
		if (code == null) {
			return new Backend.Reply(404, "no such captcha");
		}
		BufferedImage img = new BufferedImage(30 * code.length() + 10, 50, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				img.setRGB(x, y, 0xeeeeee);
			}
		}
		for (int k = 0; k < code.length(); k++) {
			int x0 = 8 + 30 * k;
			for (char seg : SEGMENTS[code.charAt(k) - '0'].toCharArray()) {
				int x = "ade".indexOf(seg) >= 0 || seg == 'g' ? x0 + 3 : "bc".indexOf(seg) >= 0 ? x0 + 18 : x0;
				int y = seg == 'a' ? 5 : seg == 'g' ? 23 : seg == 'd' ? 41 : "bf".indexOf(seg) >= 0 ? 7 : 25;
				boolean across = "adg".indexOf(seg) >= 0;
				fill(img, x, y, across ? 15 : 3, across ? 3 : 16);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		Backend.Reply reply = new Backend.Reply(200, out.toByteArray());
		reply.headers.put("Content-Type", "image/png");
		return reply;
	}

	static void fill(BufferedImage img, int x, int y, int w, int h) {
		for (int i = x; i < x + w; i++) {
			for (int j = y; j < y + h; j++) {
				img.setRGB(i, j, 0x334455);
			}
		}
	}

	/** Whether the typed captcha is the one issued under code_id (without code_id: any captcha still open). */
	boolean captchaMatches(String id, String typed) {
		if (id.isEmpty()) {
			return !typed.isEmpty() && store.captchas.containsValue(typed.trim());
		}
		String code = store.captchas.get(id);
		return code != null && code.equals(typed.trim());
	}

	Object checkPictureCode(Backend.Req r) {
		boolean ok = captchaMatches(r.p("code_id"), r.p("code"));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", ok);
		m.put("message", ok ? "成功" : "图形验证码错误");
		return m;
	}

	/** The SMS code request: the phone's form and the picture captcha (used once) are checked, then a code is sent. */
	Object sendCode(Backend.Req r) {
		if (!r.p("mobile").matches("1\\d{10}")) {
			return smsReply(false, "请输入正确的手机号");
		}
		boolean ok = captchaMatches(r.p("code_id"), r.p("captcha_code"));
		store.captchas.remove(r.p("code_id"));
		if (!ok) {
			return smsReply(false, "图形验证码错误");
		}
		issueCode(r.p("mobile"));
		return smsReply(true, "验证码已发送");
	}

	/** The older SMS request (SmsRequest): sends a code to the phone; the code itself is not in the reply. */
	Object otherMobile(Backend.Req r) {
		if (!r.p("mobile").matches("1\\d{10}")) {
			return smsReply(false, "请输入正确的手机号");
		}
		issueCode(r.p("mobile"));
		Map<String, Object> m = smsReply(true, "验证码已发送");
		m.put("data", Backend.obj("time", "120", "content", "验证码已发送至" + r.p("mobile")));
		return m;
	}

	void issueCode(String mobile) {
		store.smsCodes.put(mobile, digits(6));
	}

	/** Whether the code is the one sent to the phone; a phone whose code matched may then be bound or registered. */
	boolean codeMatches(String mobile, String code) {
		boolean ok = !code.isEmpty() && code.trim().equals(store.smsCodes.get(mobile));
		if (ok) {
			store.verified.add(mobile);
		}
		return ok;
	}

	static Map<String, Object> smsReply(boolean ok, String failure) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", ok);
		m.put("message", ok ? "成功" : failure);
		return m;
	}

	String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < n; k++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	static String s(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	/** HMAC-SHA1 over the fields sorted by name as key=value&..., in lower-case hex: what the app recomputes. */
	static String sign(Map<String, String> fields, String key) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
			sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		}
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
		StringBuilder hex = new StringBuilder();
		for (byte x : mac.doFinal(sb.toString().getBytes("UTF-8"))) {
			hex.append(String.format("%02x", x & 0xff));
		}
		return hex.toString();
	}
}
