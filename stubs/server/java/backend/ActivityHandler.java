// Stand-in backend: activity routes (the detail of a recruiting activity with its organiser and consult chat).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class ActivityHandler {
	private final Store store;

	ActivityHandler(Backend b) {
		store = b.store;
		b.route("base/activity/detail", this::detail);
	}

	/**
	 * ActivityDetailBean: the activity with its distance from the caller and its organiser as contact; is_consult "1"
	 * names the organiser's IM account as consult_id (the one-to-one chat of the consult button).
	 */
	Object detail(Backend.Req r) {
		JsonObject a = store.find("activities", "id", r.p("id"));
		if (a == null) {
			return HomeHandler.status(null);
		}
		JsonObject org = store.find("users", "zyzid", s(a, "organiser"));
		double lat = HomeHandler.parse(r.p("earth_lat")), lng = HomeHandler.parse(r.p("earth_lng"));
		JsonObject d = Backend.obj("id", s(a, "id"), "title", s(a, "title"), "thumb", s(a, "thumb"), "category", s(a, "tag"),
				"content", s(a, "content"), "content_full", "<p>" + s(a, "content") + "</p>", "address", s(a, "address"),
				"xcoordinate", s(a, "lng"), "ycoordinate", s(a, "lat"), "department_name", s(a, "deptName"),
				"recruit_people", a.get("recruitPeople").getAsInt(), "signup_people", a.get("signupPeople").getAsInt(),
				"recruit_start_time", a.get("recruit_start_time").getAsLong(), "recruit_finish_time", a.get("recruit_finish_time").getAsLong(),
				"act_start_time", a.get("act_start_time").getAsLong(), "act_finish_time", a.get("act_finish_time").getAsLong(),
				"contact", org == null ? "" : s(org, "name"), "contact_phone", org == null ? "" : s(org, "mobile"),
				"is_consult", s(a, "is_consult"), "consult_id", "1".equals(s(a, "is_consult")) && org != null ? s(org, "imid") : "",
				"is_follow", 0, "is_signup", 0, "is_signup_date", "0", "deptIsConfirm", 0,
				"users", new JsonArray(), "message_total", "0", "message_list", new JsonArray(),
				"app_share", Backend.obj("thumb", s(a, "thumb"), "title", s(a, "title"), "linkurl", "http://127.0.0.1:18080/share/activity/" + s(a, "id")));
		if (lat != 0 || lng != 0) {
			d.addProperty("distance", String.format("%.1fkm", HomeHandler.distanceKm(lat, lng, a.get("lat").getAsDouble(), a.get("lng").getAsDouble())));
		}
		return HomeHandler.status(d);
	}

	static String s(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}
}
