// Stand-in backend: the love ranking (爱心榜): volunteers and organisations of an area ranked by the hours that their
// sign-outs of this month or this year credited (the store's "signs").
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RankHandler {
	private final Store store;

	RankHandler(Backend b) {
		store = b.store;
		b.route("ranking/click", this::ranking);
	}

	/**
	 * RankingBean: category_two personal_month / personal_year ranks the volunteers of the city, department_month /
	 * department_year the organisations whose activities credited the hours; most hours first, paged.
	 */
	Object ranking(Backend.Req r) {
		String period = r.p("category_two");
		SimpleDateFormat f = new SimpleDateFormat(period.endsWith("_month") ? "yyyy-MM" : "yyyy");
		String now = f.format(new Date());
		boolean people = period.startsWith("personal");
		Map<String, Double> hours = new LinkedHashMap<>();
		for (JsonElement e : store.list("signs")) {
			JsonObject s = e.getAsJsonObject();
			long out = s.get("signout_time").getAsLong();
			JsonObject u = store.find("users", "zyzid", ActivityHandler.s(s, "zyzid"));
			JsonObject a = store.find("cardActivities", "id", ActivityHandler.s(s, "card_activityid"));
			String who = people ? ActivityHandler.s(s, "zyzid") : a == null ? "" : ActivityHandler.s(a, "department_name");
			if (out > 0 && s.get("hours").getAsDouble() > 0 && f.format(new Date(out * 1000)).equals(now) && !who.isEmpty()
					&& (u != null && ShowHandler.inArea(store, ActivityHandler.s(u, "area"), r.p("city")))) {
				hours.merge(who, s.get("hours").getAsDouble(), Double::sum);
			}
		}
		List<JsonObject> out = new ArrayList<>();
		for (Map.Entry<String, Double> h : hours.entrySet()) {
			JsonObject u = people ? store.find("users", "zyzid", h.getKey()) : null;
			JsonObject d = people || !store.data.has("departments") ? null : store.find("departments", "title", h.getKey());
			String id = people || d == null ? h.getKey() : ActivityHandler.s(d, "id");
			out.add(Backend.obj("id", id, "title", people ? (u == null ? "" : ActivityHandler.s(u, "name")) : h.getKey(),
					"thumb", u != null ? ActivityHandler.s(u, "headimgurl") : d != null ? ActivityHandler.s(d, "avatar") : "",
					"value", String.valueOf(h.getValue()), "unit", "时", "description", "", "url_param", Backend.obj("id", id)));
		}
		out.sort((x, y) -> Double.compare(Double.parseDouble(y.get("value").getAsString()), Double.parseDouble(x.get("value").getAsString())));
		return HomeHandler.status(HomeHandler.page(out, r));
	}
}
