// Stand-in backend: sign-in and sign-out at card activities (activity code, time window, distance to the sign points),
// expected and credited hours, forced sign-out, location reports while signed in; the card activity list by area, service
// type and order, a card activity's page, and what the list's map shows near a point (card activities, recruiting
// activities, organisations); the user's registered face (face_image), its registration and activation, and the face comparison host's
// plain comparison of two pictures; a sign-out's result picture (one plain colour).
// Each sign is kept in the store's "signs" list: id, zyzid, card_activityid, title, sign_time and signout_time (seconds,
// signout_time 0 while signed in), hours and points credited at sign-out (the time served, at most the activity's hours,
// and points in proportion; 0 for a forced one), forced, mobile_unique.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class SignHandler {
	private final Store store;

	SignHandler(Backend b) {
		store = b.store;
		b.route("card/activity_is_sign", this::isSign);
		b.route("card/activity_detail", this::detail);
		b.route("card/activity_sign", this::sign);
		b.route("card/activity_force_signout", this::forceSignOut);
		b.route("sign/out_result", r -> { // the result picture of a sign-out (SignOutResultViewController shows and shares it)
			JsonObject s = store.find("signs", "id", r.p("signid"));
			return s == null || s.get("signout_time").getAsLong() == 0 ? new Backend.Reply(404, "no such sign-out")
					: PersonalHandler.plainPicture(0x2e7d32);
		});
		b.route("activity/getExpectedHours", this::expectedHours);
		b.route("card/location_report", this::locationReport);
		b.route("card/activity_list_new", this::list);
		b.route("sign/ac_detail", this::signActivityDetail);
		b.route("map/sign_list", this::mapSignList);
		b.route("map/recruit_list", this::mapRecruitList);
		b.route("map/org_list", this::mapOrgList);
		b.route("face/getfaceinfo", this::faceInfo);
		b.route("face/activation", this::faceActivation);
		b.route("face/register", this::faceRegister);
		b.route("biap/face/v1/comparison", this::faceComparison);
		b.route("sign/abord", r -> {
			JsonObject tips = store.object("signTips");
			Map<String, Object> m = Backend.ok(tips);
			if (tips == null) {
				m.put("errCode", "0002");
			}
			return m;
		});
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** The user's sign at an activity that is not signed out yet (any activity when the id is null), or null. */
	JsonObject openSign(String zyzid, String activityId) {
		for (JsonElement e : store.list("signs")) {
			JsonObject s = e.getAsJsonObject();
			if (s.get("zyzid").getAsString().equals(zyzid) && s.get("signout_time").getAsLong() == 0
					&& (activityId == null || s.get("card_activityid").getAsString().equals(activityId))) {
				return s;
			}
		}
		return null;
	}

	static Map<String, Object> refuse(String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", false);
		m.put("code", 2);
		m.put("message", msg);
		return m;
	}

	/** CardActivitySignBean: code 1 with the open sign, code 0 when the user is signed in nowhere. */
	Object isSign(Backend.Req r) {
		if (store.find("users", "zyzid", r.p("zyzid")) == null) {
			return refuse("请先登录");
		}
		JsonObject s = openSign(r.p("zyzid"), null);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", true);
		m.put("code", s == null ? 0 : 1);
		m.put("message", "成功");
		if (s != null) {
			m.put("data", Backend.obj("card_activityid", s.get("card_activityid").getAsString(), "sign_time", s.get("sign_time").getAsLong(),
					"id", s.get("id").getAsString(), "card_activityname", s.get("title").getAsString()));
		}
		return m;
	}

	/** CardActivityDetailBean: the activity by its id or its sign-in code, with the user's sign state. */
	Object detail(Backend.Req r) {
		JsonObject a = r.p("card_activityid").isEmpty() ? store.find("cardActivities", "code", r.p("activity_code"))
				: store.find("cardActivities", "id", r.p("card_activityid"));
		if (a == null) {
			return refuse(r.p("card_activityid").isEmpty() ? "签到码错误，请核对后重新输入" : "签到活动不存在");
		}
		JsonObject s = openSign(r.p("zyzid"), a.get("id").getAsString());
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", true);
		m.put("message", "成功");
		m.put("card_activityid", a.get("id").getAsString());
		m.put("signid", s == null ? "" : s.get("id").getAsString());
		m.put("sign_time", s == null ? 0 : s.get("sign_time").getAsLong());
		JsonObject d = a.deepCopy();
		d.remove("id");
		d.remove("code");
		d.addProperty("card_activityid", a.get("id").getAsString());
		d.addProperty("sign_status", s == null ? 1 : 2);
		d.addProperty("is_signup", inWindow(a) ? 1 : 0);
		d.addProperty("system_service_time", now());
		m.put("data", d);
		return m;
	}

	static boolean inWindow(JsonObject a) {
		long t = now();
		return a.get("start_time").getAsLong() <= t && t <= a.get("finish_time_end").getAsLong();
	}

	/** Within the range of one of the activity's sign points. */
	static boolean inRange(JsonObject a, Backend.Req r) {
		double lat = HomeHandler.parse(r.p("earth_lat")), lng = HomeHandler.parse(r.p("earth_lng"));
		for (JsonElement e : a.getAsJsonArray("position")) {
			JsonObject p = e.getAsJsonObject();
			if (HomeHandler.distanceKm(lat, lng, p.get("earth_lat").getAsDouble(), p.get("earth_lng").getAsDouble()) * 1000
					<= p.get("range").getAsDouble()) {
				return true;
			}
		}
		return false;
	}

	/** sign_type 1 signs in, 2 signs out and credits to the sign the hours and points that it earned (earned). */
	Object sign(Backend.Req r) {
		JsonObject u = store.find("users", "zyzid", r.p("zyzid"));
		JsonObject a = store.find("cardActivities", "id", r.p("card_activityid"));
		if (u == null) {
			return refuse("请先登录");
		}
		if (a == null) {
			return refuse("签到活动不存在");
		}
		if (!inWindow(a)) {
			return refuse("不在签到时间内");
		}
		if (!inRange(a, r)) {
			return refuse("您不在签到范围内");
		}
		JsonObject s = openSign(r.p("zyzid"), r.p("card_activityid"));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", true);
		m.put("card_activityid", a.get("id").getAsString());
		if ("1".equals(r.p("sign_type"))) {
			if (s != null) {
				return refuse("您已签到该活动");
			}
			s = Backend.obj("id", "sign" + (store.list("signs").size() + 1), "zyzid", r.p("zyzid"), "card_activityid", a.get("id").getAsString(),
					"title", a.get("title").getAsString(), "sign_time", now(), "signout_time", 0, "hours", 0, "points", 0, "forced", false,
					"isface", r.p("isface"), "mobile_unique", r.p("mobile_unique"), "android_id", r.p("android_id"),
					"device_unique_info", r.p("device_unique_info"));
			store.list("signs").add(s);
			m.put("message", "签到成功");
		} else if ("2".equals(r.p("sign_type"))) {
			if (s == null) {
				return refuse("您还未签到该活动");
			}
			if (!s.get("mobile_unique").getAsString().equals(r.p("mobile_unique"))) {
				return refuse("请在签到的手机上签退该活动");
			}
			s.addProperty("signout_time", now());
			double[] earned = earned(a, s, now());
			s.addProperty("hours", earned[0]);
			s.addProperty("points", earned[1]);
			m.put("message", "签退成功");
			m.put("hours_system", earned[0]);
			m.put("points", earned[1]);
		} else {
			return refuse("签到类型错误");
		}
		m.put("signid", s.get("id").getAsString());
		m.put("sign_time", s.get("sign_time").getAsLong());
		return m;
	}

	/** Ends the user's sign without crediting hours or points (type 1 by the user, 2 after the window or a closed activity). */
	Object forceSignOut(Backend.Req r) {
		JsonObject s = openSign(r.p("zyzid"), r.p("card_activityid"));
		if (s == null) {
			return refuse("您还未签到该活动");
		}
		s.addProperty("signout_time", now());
		s.addProperty("forced", true);
		s.addProperty("force_type", r.p("type"));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", true);
		m.put("message", "已强制签退");
		return m;
	}

	/**
	 * The hours and points that a sign earns when it ends at the time given (seconds): the time served in hours (two
	 * decimals), at most the activity's hours; the activity's points in proportion (whole points).
	 */
	static double[] earned(JsonObject a, JsonObject s, long until) {
		double most = a.get("hours").getAsDouble();
		double hours = Math.min(most, Math.round((until - s.get("sign_time").getAsLong()) / 36.0) / 100.0);
		return new double[]{hours, most <= 0 ? 0 : Math.round(a.get("points").getAsDouble() * hours / most)};
	}

	/** SignHoursBean: the hours that signing out now credits. */
	Object expectedHours(Backend.Req r) {
		JsonObject a = store.find("cardActivities", "id", r.p("activityid"));
		JsonObject s = a == null ? null : openSign(r.p("volunteerid"), r.p("activityid"));
		if (s == null) {
			return Backend.fail("0002", "您还未签到该活动");
		}
		Map<String, Object> m = Backend.ok(null);
		m.put("hours", String.valueOf(earned(a, s, now())[0]));
		return m;
	}

	/** LocationService's reports (the detail's refresh_api_url), kept while the user is signed in. */
	Object locationReport(Backend.Req r) {
		if (openSign(r.p("zyzid"), r.p("card_activityid")) == null) {
			return refuse("您还未签到该活动");
		}
		JsonArray reports = store.list("locationReports");
		reports.add(Backend.obj("zyzid", r.p("zyzid"), "card_activityid", r.p("card_activityid"), "lat", r.p("lat"), "lng", r.p("lng"), "time", now()));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", true);
		m.put("message", "成功");
		return m;
	}

	/** Metres from the caller's point to the nearest of the activity's sign points. */
	static double nearest(JsonObject a, double lat, double lng) {
		double best = Double.MAX_VALUE;
		for (JsonElement e : a.getAsJsonArray("position")) {
			JsonObject p = e.getAsJsonObject();
			best = Math.min(best, HomeHandler.distanceKm(lat, lng, p.get("earth_lat").getAsDouble(), p.get("earth_lng").getAsDouble()) * 1000);
		}
		return best;
	}

	/** The sign points with their distance from the caller (MapSignBean.SignPoint). */
	static JsonArray signPoints(JsonObject a, double lat, double lng) {
		JsonArray out = new JsonArray();
		for (JsonElement e : a.getAsJsonArray("position")) {
			JsonObject p = e.getAsJsonObject();
			out.add(Backend.obj("earth_lat", p.get("earth_lat").getAsString(), "earth_lng", p.get("earth_lng").getAsString(),
					"distance", String.valueOf(Math.round(HomeHandler.distanceKm(lat, lng, p.get("earth_lat").getAsDouble(), p.get("earth_lng").getAsDouble()) * 1000))));
		}
		return out;
	}

	/** In the area that the list asks for: its county, else the county's city or province (area ids share their prefix). */
	static boolean inArea(String county, Backend.Req r) {
		if (!r.p("county").isEmpty()) {
			return county.equals(r.p("county"));
		}
		if (r.p("city").length() >= 4) {
			return county.startsWith(r.p("city").substring(0, 4));
		}
		return r.p("province").length() < 2 || county.startsWith(r.p("province").substring(0, 2));
	}

	/** Of the service type that the lists' filter sends (pages.activity.SecDialog: the category's _id in signFilters), or of any. */
	boolean ofType(JsonObject a, Backend.Req r) {
		if (r.p("category").isEmpty()) {
			return true;
		}
		for (JsonElement e : store.object("signFilters").getAsJsonArray("category")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("_id").getAsString().equals(r.p("category"))) {
				return c.get("value").getAsString().equals(a.get("category").getAsString());
			}
		}
		return false;
	}

	/** SignActivityListBean: the card activities of an area and service type, nearest first or newest first (ordertype 2), paged. */
	Object list(Backend.Req r) {
		double lat = HomeHandler.parse(r.p("earth_lat")), lng = HomeHandler.parse(r.p("earth_lng"));
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : store.list("cardActivities")) {
			JsonObject a = e.getAsJsonObject();
			if (inArea(a.get("county").getAsString(), r) && ofType(a, r)) {
				found.add(a);
			}
		}
		found.sort("2".equals(r.p("ordertype")) ? Comparator.comparingLong((JsonObject a) -> -a.get("start_time").getAsLong())
				: Comparator.comparingDouble((JsonObject a) -> nearest(a, lat, lng)));
		r.params.put("pagesize", r.p("rows"));
		JsonArray data = new JsonArray();
		for (JsonObject a : HomeHandler.page(found, r)) {
			data.add(Backend.obj("card_activityid", a.get("id").getAsString(), "title", a.get("title").getAsString(),
					"deptid", a.get("deptid").getAsString(), "deptname", a.get("department_name").getAsString(), "deptHeadImageUrl", "",
					"deptIsConfirm", 1, "sign", signPoints(a, lat, lng)));
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", true);
		m.put("ordertype", store.object("signFilters").get("ordertype"));
		m.put("category", store.object("signFilters").get("category"));
		m.put("data", data);
		return m;
	}

	/**
	 * SignActivityDetail.Detail: a card activity's page, its sign points with their distance from the caller, its likes
	 * and likers (the page likes it as "card") and whether the caller likes and follows it ("card_activity").
	 */
	Object signActivityDetail(Backend.Req r) {
		String id = r.p("card_activityid");
		JsonObject a = store.find("cardActivities", "id", id);
		if (a == null) {
			return HomeHandler.status(null);
		}
		double lat = HomeHandler.parse(r.p("earth_lat")), lng = HomeHandler.parse(r.p("earth_lng"));
		JsonArray position = new JsonArray();
		for (JsonElement e : signPoints(a, lat, lng)) {
			JsonObject p = e.getAsJsonObject();
			double m = p.get("distance").getAsDouble();
			p.addProperty("convertDistance", m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000));
			p.addProperty("address", a.get("address").getAsString());
			position.add(p);
		}
		return HomeHandler.status(Backend.obj("title", a.get("title").getAsString(), "category", a.get("category").getAsString(),
				"department_name", a.get("department_name").getAsString(), "department_id", a.get("deptid").getAsString(), "deptIsConfirm", "1",
				"activity_start_time", a.get("activity_start_time").getAsLong(), "activity_finish_time", a.get("activity_finish_time").getAsLong(),
				"content_full", a.get("content_full").getAsString(), "content_url", "", "position", position, "is_card_show", "1",
				"weibo_total", "0", "weibo_list", new JsonArray(), "click_total", String.valueOf(CommentHandler.count(store, "clicks", "card", id)), "click_list", CommentHandler.likers(store, "card", id),
				"is_follow", CommentHandler.has(store, "follows", r.p("zyzid"), "card_activity", id) ? 1 : 0,
				"is_click", CommentHandler.has(store, "clicks", r.p("zyzid"), "card", id) ? "1" : "0"));
	}

	/** MapSignBean: the card activities with a sign point within range (metres) of the point. */
	Object mapSignList(Backend.Req r) {
		double lat = HomeHandler.parse(r.p("earth_lat")), lng = HomeHandler.parse(r.p("earth_lng"));
		JsonArray data = new JsonArray();
		for (JsonElement e : store.list("cardActivities")) {
			JsonObject a = e.getAsJsonObject();
			if (nearest(a, lat, lng) <= r.i("range", 5000) && ofType(a, r)) {
				data.add(Backend.obj("card_activityid", a.get("id").getAsString(), "title", a.get("title").getAsString(), "deptHeadImageUrl", "",
						"deptid", a.get("deptid").getAsString(), "deptIsConfirm", "1", "deptname", a.get("department_name").getAsString(),
						"sign", signPoints(a, lat, lng)));
			}
		}
		return Backend.ok(data);
	}

	/** MapRecruitBean: the recruiting activities within range of the point. */
	Object mapRecruitList(Backend.Req r) {
		double lat = HomeHandler.parse(r.p("earth_lat")), lng = HomeHandler.parse(r.p("earth_lng"));
		JsonArray data = new JsonArray();
		for (JsonElement e : store.list("activities")) {
			JsonObject a = e.getAsJsonObject();
			double m = HomeHandler.distanceKm(lat, lng, a.get("lat").getAsDouble(), a.get("lng").getAsDouble()) * 1000;
			if (m <= r.i("range", 5000)) {
				data.add(Backend.obj("id", a.get("id").getAsString(), "title", a.get("title").getAsString(), "thumb", a.get("thumb").getAsString(),
						"county", a.get("county").getAsString(), "detailaddress", a.get("address").getAsString(),
						"recruit_people", a.get("recruitPeople").getAsString(), "signup_people", a.get("signupPeople").getAsString(),
						"distance", String.valueOf(Math.round(m)), "deptIsConfirm", "1", "earth_lat", a.get("lat").getAsString(), "earth_lng", a.get("lng").getAsString()));
			}
		}
		return Backend.ok(data);
	}

	/** OrgMapBean: the organisations (the store's departments, where it has them) within range of the point. */
	Object mapOrgList(Backend.Req r) {
		double lat = HomeHandler.parse(r.p("earth_lat")), lng = HomeHandler.parse(r.p("earth_lng"));
		JsonArray data = new JsonArray();
		JsonArray depts = store.list("departments");
		for (JsonElement e : depts == null ? new JsonArray() : depts) {
			JsonObject d = e.getAsJsonObject();
			if (d.has("earth_lat") && HomeHandler.distanceKm(lat, lng, d.get("earth_lat").getAsDouble(), d.get("earth_lng").getAsDouble()) * 1000 <= r.i("range", 5000)) {
				data.add(Backend.obj("_id", ActivityHandler.s(d, "id"), "name", ActivityHandler.s(d, "name"), "headImageUrl", ActivityHandler.s(d, "headImageUrl"),
						"isConfirm", "1", "earth_lat", d.get("earth_lat").getAsString(), "earth_lng", d.get("earth_lng").getAsString()));
			}
		}
		return Backend.ok(data);
	}

	/** FaceServerBean: the user's registered face picture; status 1 once activated, which sets the higher threshold. */
	Object faceInfo(Backend.Req r) {
		JsonObject u = store.find("users", "zyzid", r.p("userid"));
		if (u == null) {
			return Backend.fail("0002", "志愿者不存在");
		}
		Map<String, Object> m = Backend.ok(null);
		m.put("face", u.has("face_image") ? u.get("face_image").getAsString() : null);
		m.put("status", u.has("face") ? 1 : 0);
		m.put("firstValue", 60);
		m.put("normalValue", 70);
		return m;
	}

	/** The face collected on the profile (DetectorActivity: base64 JPEG) becomes the user's registered face, to be activated anew. */
	Object faceRegister(Backend.Req r) throws Exception {
		JsonObject u = store.find("users", "zyzid", r.p("userid"));
		String face = r.p("face").replaceAll("\\s", "");
		if (u == null) {
			return Backend.fail("0002", "志愿者不存在");
		}
		if (face.isEmpty() || ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(face))) == null) {
			return Backend.fail("0001", "人脸图片无效");
		}
		u.addProperty("face_image", face);
		u.addProperty("face_time", System.currentTimeMillis());
		u.remove("face");
		return Backend.ok(null);
	}

	/** The first successful comparison activates the user's face (face/status then reports it). */
	Object faceActivation(Backend.Req r) {
		JsonObject u = store.find("users", "zyzid", r.p("userid"));
		if (u == null || !u.has("face_image")) {
			return Backend.fail("0002", "未采集人脸");
		}
		u.addProperty("face", now());
		return Backend.ok(null);
	}

	/**
	 * PingAnReturnBean: code "0" with the similarity (0-100) of the two pictures (file1, file2: base64 images), from
	 * their 16x16 grey thumbnails; a request without the app's id and signature, or a picture that does not decode, is refused.
	 */
	Object faceComparison(Backend.Req r) {
		Map<String, Object> m = new LinkedHashMap<>();
		int[] a = r.header("X-Appid").isEmpty() || r.header("Authorization").isEmpty() ? null : thumb(r.p("file1"));
		int[] b = a == null ? null : thumb(r.p("file2"));
		if (b == null) {
			m.put("code", "1");
			m.put("message", "图片无效");
			return m;
		}
		double diff = 0;
		for (int i = 0; i < a.length; i++) {
			diff += Math.abs(a[i] - b[i]);
		}
		m.put("code", "0");
		m.put("message", "成功");
		m.put("data", Backend.obj("similarity", String.format("%.1f", 100 - diff / a.length / 2.55)));
		return m;
	}

	/** The grey levels of a Photo's picture (its JSON with base64 data) scaled to 16x16, or null. */
	static int[] thumb(String photo) {
		try {
			String data = com.google.gson.JsonParser.parseString(photo).getAsJsonObject().get("data").getAsString();
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(data)));
			int[] g = new int[256];
			for (int i = 0; i < 256; i++) {
				int rgb = img.getRGB((i % 16) * img.getWidth() / 16, (i / 16) * img.getHeight() / 16);
				g[i] = (((rgb >> 16) & 255) + ((rgb >> 8) & 255) + (rgb & 255)) / 3;
			}
			return g;
		} catch (Exception e) {
			return null;
		}
	}
}
