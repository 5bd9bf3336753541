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
		b.route("mobile/code", r -> smsReply(codeMatches(phoneOf(r), r.p("code")), "验证码错误"));
		b.route("zyz/forget_password", this::forgetPassword);
		b.route("verification/code", r -> codeMatches(r.p("tel"), r.p("code"))
				? Backend.ok(null) : Backend.fail("0001", "验证码错误"));
		b.route("get/basic_static_value", this::staticValue);
		b.route("volunteer/info", this::volunteerInfo);
		b.route("validate/id_reg", r -> store.find("users", "idcard", r.p("idcard").trim().toUpperCase()) == null
				? Backend.ok(null) : Backend.fail("0003", "该证件号已注册"));
		b.route("validate/invite_code", r -> Backend.ok(inviteCode(r.p("inviteCode"))));
		b.route("zyz/reg", this::register);
		b.route("volunteer/saveXEvo", this::privacyRead);
		b.route("volunteer/uploadIdPhoto", this::appeal);
		b.route("zyz/update_password", this::changePassword);
		b.route("volunteer/getis_question", r -> {
			JsonObject u = store.find("users", "zyzid", r.p("volunteerid"));
			if (u == null || !u.has("questions")) {
				return Backend.fail("0002", "未设置密保问题");
			}
			JsonArray names = new JsonArray();
			for (JsonElement q : u.getAsJsonArray("questions")) {
				names.add(q.getAsJsonObject().get("question"));
			}
			return Backend.ok(names);
		});
		b.route("volunteer/question", r -> Backend.ok(store.list("questions")));
		b.route("volunteer/savequestion", this::saveQuestions);
		b.route("enable/mobile_login", this::enableMobileLogin);
		b.route("base/set/flag", r -> { // phone as login account, the profile's switch: the flag turned over
			JsonObject u = self(r.p("zyzid"), r);
			if (u == null) {
				return Backend.fail("1001", "登录已失效，请重新登录");
			}
			u.addProperty("mobile_login", s(u, "mobile_login").equals("1") ? 0 : 1);
			return Backend.ok(null);
		});
		b.route("get/device_info", this::deviceInfo);
		b.route("delete/device", this::deleteDevice);
		b.route("open/devicemanager", this::openDeviceManager);
		b.route("close/devicemanager", this::closeDeviceManager);
		b.route("volunteer/validatepassword", r -> {
			JsonObject u = self(r);
			return u == null ? Backend.fail("1001", "登录已失效，请重新登录")
					: s(u, "password").equals(r.p("password")) ? Backend.ok(null) : Backend.fail("0002", "密码错误");
		});
		b.route("volunteer/delete", this::deleteAccount);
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
		d.addProperty("isPayPasswordFree", s(u, "pay_password_free").equals("1") ? 1 : 0); // as WalletHandler's vms/set/flag keeps it
		d.addProperty("status", u.has("status") ? u.get("status").getAsInt() : 1);
		d.addProperty("mobileLogin", u.has("mobile_login") ? u.get("mobile_login").getAsInt() : 0);
		Map<String, Object> m = Backend.ok(d);
		m.put("message", "成功");
		return m;
	}

	/** A setting of the service by its code (basic_static in the data); the volunteer count grows with each registration. */
	Object staticValue(Backend.Req r) {
		JsonObject values = store.object("basic_static");
		if (!values.has(r.p("code"))) {
			return Backend.fail("0002", "参数不存在");
		}
		Map<String, Object> m = Backend.ok(null);
		m.put("value", values.get(r.p("code")).getAsString());
		return m;
	}

	/** A volunteer's phone and ID number, by volunteer id (logged in) or by ID number (recovering the password). */
	Object volunteerInfo(Backend.Req r) {
		JsonObject u = r.p("zyzid").isEmpty() ? store.find("users", "idcard", r.p("idcard").trim().toUpperCase())
				: store.find("users", "zyzid", r.p("zyzid"));
		if (u == null) {
			return Backend.fail("0002", "该证件号未注册");
		}
		Map<String, Object> m = Backend.ok(null);
		m.put("_id", s(u, "zyzid"));
		m.put("mphone", s(u, "mobile"));
		m.put("idcard", s(u, "idcard"));
		return m;
	}

	boolean inviteCode(String code) {
		for (JsonElement e : store.list("invite_codes")) {
			if (e.getAsString().equals(code.trim())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A new volunteer: the phone's SMS code checked (verification/code), the ID number and the phone not yet registered,
	 * the invite code (if any) one of the data's, a password of 8 to 16 characters that is not only digits.
	 */
	Object register(Backend.Req r) {
		String idcard = r.p("idcard").trim().toUpperCase(), mobile = r.p("mphone"), password = r.p("password");
		if (r.p("name").trim().isEmpty() || idcard.isEmpty() || r.p("regcounty").isEmpty()) {
			return Backend.fail("0001", "请填写完整的注册信息");
		}
		if (store.find("users", "idcard", idcard) != null) {
			return Backend.fail("0003", "该证件号已注册");
		}
		if (store.find("users", "mobile", mobile) != null) {
			return Backend.fail("0004", "该手机号已注册");
		}
		if (!store.verified.contains(mobile)) {
			return Backend.fail("0005", "请先验证手机号");
		}
		if (password.length() < 8 || password.length() > 16 || password.matches("\\d+")) {
			return Backend.fail("0006", "请按正确格式输入密码");
		}
		if (!r.p("inviteCode").isEmpty() && !inviteCode(r.p("inviteCode"))) {
			return Backend.fail("0007", "请输入正确的邀请码");
		}
		store.verified.remove(mobile);
		int id = 10000;
		for (JsonElement e : store.list("users")) {
			id = Math.max(id, e.getAsJsonObject().get("zyzid").getAsInt());
		}
		JsonObject u = new JsonObject();
		u.addProperty("zyzid", String.valueOf(id + 1));
		u.addProperty("name", r.p("name").trim());
		u.addProperty("nickname", r.p("name").trim());
		u.addProperty("mobile", mobile);
		u.addProperty("idcard", idcard);
		u.addProperty("idcardtype", r.p("idcardtype"));
		u.addProperty("password", password);
		u.addProperty("imid", "im" + (id + 1));
		u.addProperty("impwd", "impw" + UUID.randomUUID().toString().substring(0, 8));
		u.addProperty("is_read", "1");
		u.addProperty("headimgurl", "");
		u.addProperty("area", r.p("regcounty"));
		u.addProperty("invite_code", r.p("inviteCode"));
		u.add("devices", new JsonArray());
		store.list("users").add(u);
		JsonObject values = store.object("basic_static");
		values.addProperty("sys.volunteer.reg.num", String.valueOf(values.get("sys.volunteer.reg.num").getAsLong() + 1));
		return Backend.ok(null);
	}

	/** The volunteer has read and accepted the privacy terms (WebPrivacyActivity). */
	Object privacyRead(Backend.Req r) {
		JsonObject u = store.find("users", "zyzid", r.p("volunteerid"));
		if (u == null) {
			return Backend.fail("0002", "志愿者不存在");
		}
		u.addProperty("is_read", "1");
		return Backend.ok(null);
	}

	/** A request for manual review (PassportBackActivity): name, ID number, the checked phone and the ID photo. */
	Object appeal(Backend.Req r) {
		if (r.p("name").trim().isEmpty() || r.p("idcard").trim().isEmpty() || r.p("picpath").isEmpty()) {
			return Backend.fail("0001", "请填写完整的申诉信息");
		}
		if (!store.verified.remove(r.p("mphone"))) {
			return Backend.fail("0005", "请先验证手机号");
		}
		store.list("appeals").add(Backend.obj("name", r.p("name").trim(), "idcard", r.p("idcard").trim().toUpperCase(),
				"mphone", r.p("mphone"), "picpath", r.p("picpath"), "type", r.p("type"), "status", "0"));
		return Backend.ok(null);
	}

	/** The user that the request's token (header or parameter) belongs to, if it is the one named by volunteerId. */
	JsonObject self(Backend.Req r) {
		return self(r.p("volunteerId"), r);
	}

	JsonObject self(String zyzid, Backend.Req r) {
		JsonObject u = store.userOfToken(r.p("token").isEmpty() ? r.header("token") : r.p("token"));
		return u != null && (zyzid.isEmpty() || zyzid.equals(s(u, "zyzid"))) ? u : null;
	}

	/** Whether the user's device check is on: turned on in the device manager, or always while the wallet is open. */
	boolean deviceCheck(JsonObject u) {
		return u.has("device_check") && u.get("device_check").getAsInt() == 1 || walletOpen(u);
	}

	boolean walletOpen(JsonObject u) {
		JsonObject w = store.find("wallets", "zyzid", s(u, "zyzid"));
		return w != null && w.get("status").getAsInt() == 1;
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

	/**
	 * The login password (ChangePwdActivity, which sends no token: the old password is the proof): the old one must
	 * match; the new one has 8 to 16 characters, not only digits.
	 */
	Object changePassword(Backend.Req r) {
		JsonObject u = store.find("users", "zyzid", r.p("zyzid"));
		Map<String, Object> m = new LinkedHashMap<>();
		String message;
		if (u == null) {
			message = "志愿者不存在";
		} else if (!s(u, "password").equals(r.p("oldpassword"))) {
			message = "原密码错误";
		} else if (r.p("password").length() < 8 || r.p("password").length() > 16 || r.p("password").matches("\\d+")) {
			message = "请按正确格式输入密码";
		} else {
			u.addProperty("password", r.p("password"));
			message = null;
		}
		m.put("status", message == null);
		m.put("message", message == null ? "密码修改成功" : message);
		return m;
	}

	/** Two security questions (a preset one's name or the user's own) with their answers. */
	Object saveQuestions(Backend.Req r) {
		JsonObject u = self(r.p("volunteerid"), r);
		if (u == null) {
			return Backend.fail("1001", "登录已失效，请重新登录");
		}
		if (r.p("question").trim().isEmpty() || r.p("question2").trim().isEmpty()
				|| r.p("answer").trim().isEmpty() || r.p("answer2").trim().isEmpty()) {
			return Backend.fail("0001", "密保问题和答案不能为空");
		}
		if (r.p("question").trim().equals(r.p("question2").trim())) {
			return Backend.fail("0003", "两个密保问题不能相同");
		}
		JsonArray qs = new JsonArray();
		qs.add(Backend.obj("question", r.p("question").trim(), "answer", r.p("answer").trim()));
		qs.add(Backend.obj("question", r.p("question2").trim(), "answer", r.p("answer2").trim()));
		u.add("questions", qs);
		return Backend.ok(null);
	}

	/** Phone login on (LoginAccountManagerActivity, after the phone's SMS code was checked): the phone then logs in. */
	Object enableMobileLogin(Backend.Req r) {
		JsonObject u = self(r);
		if (u == null) {
			return Backend.fail("1001", "登录已失效，请重新登录");
		}
		if (s(u, "mobile").isEmpty() || !store.verified.remove(s(u, "mobile"))) {
			return Backend.fail("0001", "请先验证手机号");
		}
		u.addProperty("mobile_login", 1);
		return Backend.ok(null);
	}

	Object deviceInfo(Backend.Req r) {
		JsonObject u = self(r);
		if (u == null) {
			return Backend.fail("1001", "登录已失效，请重新登录");
		}
		device(u, "");
		return Backend.ok(Backend.obj("isDeviceCheck", deviceCheck(u) ? 1 : 0, "hasPayAccount", walletOpen(u) ? 1 : 0,
				"devices", u.get("devices")));
	}

	Object deleteDevice(Backend.Req r) {
		JsonObject u = self(r);
		if (u == null) {
			return Backend.fail("1001", "登录已失效，请重新登录");
		}
		JsonObject d = device(u, r.p("deviceId"));
		if (d == null) {
			return Backend.fail("0002", "设备不存在");
		}
		u.getAsJsonArray("devices").remove(d);
		return Backend.ok(null);
	}

	/** The device check on: this device (deviceInfo) becomes the first trusted one. */
	Object openDeviceManager(Backend.Req r) {
		JsonObject u = self(r);
		if (u == null) {
			return Backend.fail("1001", "登录已失效，请重新登录");
		}
		u.addProperty("device_check", 1);
		if (!deviceId(r).isEmpty()) {
			addDevice(u, r);
		}
		return Backend.ok(null);
	}

	Object closeDeviceManager(Backend.Req r) {
		JsonObject u = self(r);
		if (u == null) {
			return Backend.fail("1001", "登录已失效，请重新登录");
		}
		if (walletOpen(u)) {
			return Backend.fail("0003", "开通支付后，设备管理默认开启，无法关闭该功能");
		}
		u.addProperty("device_check", 0);
		return Backend.ok(null);
	}

	/** Deletes the token's account (after volunteer/validatepassword): it and its sessions are gone. */
	Object deleteAccount(Backend.Req r) {
		JsonObject u = self(r);
		if (u == null) {
			return Backend.fail("1001", "登录已失效，请重新登录");
		}
		store.list("users").remove(u);
		store.tokens.values().removeIf(id -> id.equals(s(u, "zyzid")));
		return Backend.ok(null);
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
		// status -1 no face registered, 0 registered, 1 activated; authStatus the review of a new face (-1 none, 0 waiting,
		// 1 passed, 2 refused: PersonalHandler's "idphoto6"); lastAuthTime when the face was registered (ms)
		m.put("status", !u.has("face_image") ? -1 : u.has("face") ? 1 : 0);
		m.put("authStatus", u.has("idphoto6") ? u.getAsJsonObject("idphoto6").get("status").getAsInt() : -1);
		m.put("lastAuthTime", u.has("face_time") ? u.get("face_time").getAsLong() : 0);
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
				boolean across = "adg".indexOf(seg) >= 0;
				int x = across ? x0 + 3 : "bc".indexOf(seg) >= 0 ? x0 + 18 : x0;
				int y = seg == 'a' ? 5 : seg == 'g' ? 23 : seg == 'd' ? 41 : "bf".indexOf(seg) >= 0 ? 7 : 25;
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
		if (r.p("type").equals("forget_password") && store.user(r.p("username")) == null) {
			return smsReply(false, "该账号不存在");
		}
		String mobile = phoneOf(r);
		if (!mobile.matches("1\\d{10}")) {
			return smsReply(false, "请输入正确的手机号");
		}
		issueCode(mobile);
		Map<String, Object> m = smsReply(true, "验证码已发送");
		m.put("data", Backend.obj("time", "120", "content", "验证码已发送至" + mobile));
		return m;
	}

	/** The phone that an SmsRequest's code goes to: for a forgotten password, the phone of the account as typed (as the log-in finds it). */
	String phoneOf(Backend.Req r) {
		if (!r.p("type").equals("forget_password")) {
			return r.p("mobile");
		}
		JsonObject u = store.user(r.p("username"));
		return u == null ? "" : s(u, "mobile");
	}

	/** A forgotten password (ForgetPwdRequest): set anew once the account's phone has passed mobile/code, which it uses up. */
	Object forgetPassword(Backend.Req r) {
		JsonObject u = store.user(r.p("username"));
		if (u == null || !store.verified.remove(s(u, "mobile"))) {
			return smsReply(false, "请先验证手机号");
		}
		u.addProperty("password", r.p("password"));
		return Backend.obj("status", true, "message", "密码修改成功");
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
