// Stand-in backend: activity routes (the detail of a recruiting activity with its organiser and consult chat, as the
// asking user sees it; sign-ups per user and date, kept in the "signups" list, and the activity's participants).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ActivityHandler {
	private final Store store;

	ActivityHandler(Backend b) {
		store = b.store;
		b.route("base/activity/detail", this::detail);
		b.route("activity/signup", this::signUp);
		b.route("activity/cancel_signup", this::cancel);
		b.route("activity/signup_zyz", this::participants);
	}

	/**
	 * ActivityDetailBean: the activity with its distance from the caller and its organiser as contact; is_consult "1"
	 * names the organiser's IM account as consult_id (the one-to-one chat of the consult button), "2" its organisation's
	 * IM team (the team chat). is_follow and
	 * is_signup are the asking user's (zyzid); users are the volunteers signed up, the message fields its comments.
	 */
	/** The IM team of the activity's organisation when the activity consults in a team (is_consult "2"). */
	String consultTeam(JsonObject a) {
		JsonObject d = store.find("departments", "id", s(a, "departmentid"));
		return "2".equals(s(a, "is_consult")) && d != null ? s(d, "groupid") : "";
	}

	Object detail(Backend.Req r) {
		JsonObject a = store.find("activities", "id", r.p("id"));
		if (a == null) {
			return HomeHandler.status(null);
		}
		JsonObject org = store.find("users", "zyzid", s(a, "organiser"));
		String zyzid = r.p("zyzid");
		JsonArray users = new JsonArray();
		for (JsonObject u : signedUp(s(a, "id"))) {
			users.add(Backend.obj("zyzid", s(u, "zyzid"), "avatar", s(u, "headimgurl"), "star", s(u, "star").isEmpty() ? 0 : u.get("star").getAsInt()));
		}
		JsonArray messages = new JsonArray();
		List<JsonObject> threads = CommentHandler.threads(store, "recruit_activity", s(a, "id"));
		for (JsonObject m : threads.subList(0, Math.min(5, threads.size()))) {
			messages.add(s(m, "content"));
		}
		double lat = HomeHandler.parse(r.p("earth_lat")), lng = HomeHandler.parse(r.p("earth_lng"));
		JsonObject d = Backend.obj("id", s(a, "id"), "title", s(a, "title"), "thumb", s(a, "thumb"), "category", s(a, "tag"),
				"content", s(a, "content"), "content_full", "<p>" + s(a, "content") + "</p>", "address", s(a, "address"),
				"xcoordinate", s(a, "lng"), "ycoordinate", s(a, "lat"), "department_name", s(a, "deptName"),
				"recruit_people", a.get("recruitPeople").getAsInt(), "signup_people", a.get("signupPeople").getAsInt(),
				"recruit_start_time", a.get("recruit_start_time").getAsLong(), "recruit_finish_time", a.get("recruit_finish_time").getAsLong(),
				"act_start_time", a.get("act_start_time").getAsLong(), "act_finish_time", a.get("act_finish_time").getAsLong(),
				"contact", org == null ? "" : s(org, "name"), "contact_phone", org == null ? "" : s(org, "mobile"),
				"is_consult", s(a, "is_consult"), "consult_id", "1".equals(s(a, "is_consult")) && org != null ? s(org, "imid") : consultTeam(a),
				"is_follow", CommentHandler.has(store, "follows", zyzid, "recruit_activity", s(a, "id")) ? 1 : 0,
				"is_signup", signUps(zyzid, s(a, "id")).isEmpty() ? 0 : 1,
				"is_signup_date", s(a, "is_signup_date").isEmpty() ? "0" : s(a, "is_signup_date"), "deptIsConfirm", 0,
				"departmentid", s(a, "departmentid"),
				"users", users, "message_total", String.valueOf(CommentHandler.count(store, "comments", "recruit_activity", s(a, "id"))),
				"message_list", messages,
				"app_share", Backend.obj("thumb", s(a, "thumb"), "title", s(a, "title"), "linkurl", "http://127.0.0.1:18080/share/activity/" + s(a, "id")));
		if (lat != 0 || lng != 0) {
			d.addProperty("distance", String.format("%.1fkm", HomeHandler.distanceKm(lat, lng, a.get("lat").getAsDouble(), a.get("lng").getAsDouble())));
		}
		return HomeHandler.status(d);
	}

	/** The user's sign-ups to the activity, one a date ("" when the organiser assigns the day). */
	List<JsonObject> signUps(String zyzid, String id) {
		List<JsonObject> out = new ArrayList<>();
		synchronized (store) {
			for (JsonElement e : store.list("signups")) {
				JsonObject o = e.getAsJsonObject();
				if (s(o, "zyzid").equals(zyzid) && s(o, "id").equals(id)) {
					out.add(o);
				}
			}
		}
		return out;
	}

	/** The users signed up to the activity, latest first. */
	List<JsonObject> signedUp(String id) {
		Set<String> ids = new LinkedHashSet<>();
		synchronized (store) {
			for (JsonElement e : store.list("signups")) {
				if (s(e.getAsJsonObject(), "id").equals(id)) {
					ids.add(s(e.getAsJsonObject(), "zyzid"));
				}
			}
		}
		List<JsonObject> out = new ArrayList<>();
		for (String z : ids) {
			JsonObject u = store.find("users", "zyzid", z);
			if (u != null) {
				out.add(0, u);
			}
		}
		return out;
	}

	/**
	 * Signs the user up (RegisterActivity): within the recruit window, while places are left (signupPeople against
	 * recruitPeople), once; activity_date names the chosen days (comma-joined, "" for any day), each in the activity's
	 * time.
	 */
	Object signUp(Backend.Req r) {
		JsonObject a = store.find("activities", "id", r.p("id"));
		if (store.find("users", "zyzid", r.p("zyzid")) == null) {
			return CommentHandler.fail("请先登录");
		}
		if (a == null) {
			return CommentHandler.fail("活动不存在");
		}
		long now = System.currentTimeMillis() / 1000;
		if (now < a.get("recruit_start_time").getAsLong()) {
			return CommentHandler.fail("活动报名尚未开始");
		}
		if (now > a.get("recruit_finish_time").getAsLong()) {
			return CommentHandler.fail("活动报名已结束");
		}
		Set<String> dates = new LinkedHashSet<>();
		for (String d : r.p("activity_date").split(",", -1)) {
			dates.add(d.trim());
		}
		for (String d : dates) {
			if (!d.isEmpty()) {
				long day;
				try {
					day = java.time.LocalDate.parse(d).atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
				} catch (RuntimeException e) {
					return CommentHandler.fail("报名日期有误");
				}
				if (day + 86400 <= a.get("act_start_time").getAsLong() || day > a.get("act_finish_time").getAsLong()) {
					return CommentHandler.fail("报名日期不在活动时间内");
				}
			}
		}
		synchronized (store) {
			if (!signUps(r.p("zyzid"), s(a, "id")).isEmpty()) {
				return CommentHandler.fail("您已报名该活动");
			}
			if (a.get("signupPeople").getAsInt() >= a.get("recruitPeople").getAsInt()) {
				return CommentHandler.fail("活动报名人数已满");
			}
			for (String d : dates) {
				store.list("signups").add(Backend.obj("zyzid", r.p("zyzid"), "id", s(a, "id"), "activity_date", d,
						"create_time", String.valueOf(now)));
			}
			a.addProperty("signupPeople", String.valueOf(a.get("signupPeople").getAsInt() + 1));
		}
		return CommentHandler.status(true, "报名成功");
	}

	/** Cancels the user's sign-up to the activity (all its days), which frees the place. */
	Object cancel(Backend.Req r) {
		JsonObject a = store.find("activities", "id", r.p("id"));
		if (a == null) {
			return CommentHandler.fail("活动不存在");
		}
		synchronized (store) {
			List<JsonObject> mine = signUps(r.p("zyzid"), s(a, "id"));
			if (r.p("zyzid").isEmpty() || mine.isEmpty()) {
				return CommentHandler.fail("您还没有报名该活动");
			}
			for (JsonObject o : mine) {
				store.list("signups").remove(o);
			}
			a.addProperty("signupPeople", String.valueOf(Math.max(0, a.get("signupPeople").getAsInt() - 1)));
		}
		return CommentHandler.status(true, "取消报名成功");
	}

	/** The volunteers signed up to the activity, paged (ActivityUserRequest). */
	Object participants(Backend.Req r) {
		if (store.find("activities", "id", r.p("id")) == null) {
			return CommentHandler.fail("活动不存在");
		}
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject u : signedUp(r.p("id"))) {
			String time = "";
			for (JsonObject o : signUps(s(u, "zyzid"), r.p("id"))) {
				time = s(o, "create_time");
			}
			out.add(Backend.obj("zyzid", s(u, "zyzid"), "nickname", CommentHandler.name(u), "avatar", s(u, "headimgurl"),
					"star", s(u, "star").isEmpty() ? 0 : u.get("star").getAsInt(), "create_time", time));
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", true);
		m.put("message", "成功");
		m.put("totoalcount", out.size());
		m.put("data", HomeHandler.page(out, r));
		return m;
	}

	static String s(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}
}
