// Stand-in backend: account and security routes (log in, token check, security status, IM account, push binding).
package backend;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class AccountHandler {
	/** The key that the app checks the login reply's signature with (Register2Activity). */
	static final String SIGNATURE_KEY = "YOUR_SIGNATURE_KEY";

	private final Store store;

	AccountHandler(Backend b) {
		store = b.store;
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

	Object securityStatus(Backend.Req r) {
		JsonObject u = store.find("users", "zyzid", r.p("volunteerId"));
		if (u == null) {
			return Backend.fail("0002", "志愿者不存在");
		}
		JsonObject d = new JsonObject();
		d.addProperty("isMobileBind", s(u, "mobile").isEmpty() ? 0 : 1);
		String devices = u.has("devices") ? u.get("devices").toString() : "[]";
		d.addProperty("isDeviceCheck", devices.contains("\"" + r.p("deviceId") + "\"") || devices.equals("[]") ? 0 : 1);
		d.addProperty("isSimplePassword", s(u, "password").matches("\\d{1,6}") ? 1 : 0);
		d.addProperty("isPayPasswordFree", 0);
		d.addProperty("status", 1);
		d.addProperty("mobileLogin", 1);
		Map<String, Object> m = Backend.ok(d);
		m.put("message", "成功");
		return m;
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
		m.put("isNeedLoginIM", true);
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
