// Stand-in backend: the in-memory state, seeded from backend/data.json on the class path.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Store {
	final JsonObject data;
	/** token -> zyzid of the user that it was issued to */
	final Map<String, String> tokens = new ConcurrentHashMap<>();
	/** file key -> the image upload token issued for it (comm/upload_getToken) */
	public final Map<String, String> uploads = new ConcurrentHashMap<>();
	/** file key -> the file uploaded under it to the Qiniu upload host */
	public final Map<String, byte[]> files = new ConcurrentHashMap<>();
	/** captcha id -> the picture captcha's code (picture/code), until a code request uses it */
	public final Map<String, String> captchas = new ConcurrentHashMap<>();
	/** the last captcha id that picture/code issued, as the user sees its picture */
	public volatile String lastCaptcha;
	/** phone -> the last SMS or voice code sent to it (get/code, voice/code, other/mobile) */
	public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	/** phones whose SMS code was checked, until a registration or a binding uses them */
	final java.util.Set<String> verified = ConcurrentHashMap.newKeySet();

	Store(JsonObject data) {
		this.data = data;
	}

	static Store load() throws IOException {
		try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
			Store store = new Store(JsonParser.parseReader(r).getAsJsonObject());
			store.signsOfThisYear();
			return store;
		}
	}

	/**
	 * The seed's signs and points records are of 2026 (and the year before): their times move on by the years since, so
	 * that the ones of "this year" (the ranking, a show's sign-out, the hours and points of the year) stay this year's.
	 */
	void signsOfThisYear() {
		int years = java.time.Year.now().getValue() - 2026;
		JsonArray all = new JsonArray();
		all.addAll(list("signs"));
		all.addAll(list("pointRecords"));
		for (JsonElement e : all) {
			for (String field : new String[]{"sign_time", "signout_time", "create_time", "start_time", "finish_time"}) {
				long t = e.getAsJsonObject().has(field) ? e.getAsJsonObject().get(field).getAsLong() : 0;
				if (t > 0) {
					e.getAsJsonObject().addProperty(field, java.time.Instant.ofEpochSecond(t).atZone(java.time.ZoneId.systemDefault()).plusYears(years).toEpochSecond());
				}
			}
		}
	}

	public JsonArray list(String name) {
		return data.getAsJsonArray(name);
	}

	public JsonObject object(String name) {
		return data.getAsJsonObject(name);
	}

	/** The first item of a list whose field has the value, or null. */
	public JsonObject find(String list, String field, String value) {
		for (JsonElement e : list(list)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(field) && o.get(field).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** The user that logs in with this name: phone (where the user has phone login on), ID card number or volunteer id. */
	public JsonObject user(String login) {
		JsonObject u = login.isEmpty() ? null : find("users", "mobile", login);
		if (u != null && !(u.has("mobile_login") && u.get("mobile_login").getAsInt() == 1)) {
			u = null;
		}
		if (u == null) {
			u = find("users", "idcard", login);
		}
		return u != null ? u : find("users", "zyzid", login);
	}

	String issueToken(JsonObject user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user.get("zyzid").getAsString());
		return token;
	}

	/** The user that a token belongs to, or null. */
	public JsonObject userOfToken(String token) {
		String id = token == null ? null : tokens.get(token);
		return id == null ? null : find("users", "zyzid", id);
	}
}
