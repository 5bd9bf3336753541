// Stand-in backend: the me tab (the volunteer's index, profile and its edits, volunteer card, QR code), the volunteer's
// hours, points and honour hours, their own lists (sign-ups, sign-ins, organisations, follows, comments, articles) and
// the settings' routes. Profile fields are kept on the store's users; credited hours come from the "signs" list.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PersonalHandler {
	private final Store store;

	PersonalHandler(Backend b) {
		store = b.store;
		b.route("zyz/index", this::index);
		b.route("zyz/all_info", this::allInfo);
		b.route("get/v_info", this::vInfo);
	}

	static String s(JsonObject o, String k) {
		return AccountHandler.s(o, k);
	}

	/** The items of a store list (none when the store has no such list) whose field has the value. */
	List<JsonObject> mine(String list, String field, String value) {
		List<JsonObject> out = new ArrayList<>();
		JsonArray all = store.list(list);
		for (int k = 0; all != null && k < all.size(); k++) {
			JsonObject o = all.get(k).getAsJsonObject();
			if (s(o, field).equals(value)) {
				out.add(o);
			}
		}
		return out;
	}

	/** The hours credited at sign-outs (the signs list) and the honour hours of the volunteer. */
	double hours(String zyzid, String list) {
		double sum = 0;
		for (JsonObject o : mine(list, "zyzid", zyzid)) {
			sum += o.has("hours") ? o.get("hours").getAsDouble() : 0;
		}
		return sum;
	}

	/** Points credited at sign-outs and the points records of the volunteer. */
	double points(String zyzid) {
		double sum = 0;
		for (JsonObject o : mine("signs", "zyzid", zyzid)) {
			sum += o.has("points") ? o.get("points").getAsDouble() : 0;
		}
		for (JsonObject o : mine("pointRecords", "zyzid", zyzid)) {
			sum += o.get("points").getAsDouble();
		}
		return sum;
	}

	static String num(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	/** The me tab's index: the profile, the counters (training, credit hours, points, honour hours) and its entries. */
	Object index(Backend.Req r) {
		JsonObject u = store.find("users", "zyzid", r.p("zyzid"));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", u != null);
		if (u == null) {
			m.put("message", "志愿者不存在");
			return m;
		}
		String id = s(u, "zyzid");
		JsonObject me = store.object("me");
		m.put("info", info(u));
		m.put("service", me.get("service"));
		m.put("exchange_record_url", s(me, "exchange_record_url"));
		m.put("menu_url", s(me, "menu_url"));
		String hours = num(hours(id, "signs")), points = num(points(id)), honour = num(hours(id, "honours"));
		List<JsonObject> nav = new ArrayList<>();
		nav.add(Backend.obj("icon", "", "url", s(me, "train_url"), "value", ""));
		nav.add(Backend.obj("icon", "", "url", "applink_zyz_system_hours_list", "value", hours));
		nav.add(Backend.obj("icon", "", "url", "applink_zyz_points_list", "value", points));
		nav.add(Backend.obj("icon", "", "url", "applink_zyz_history_hours_list", "value", honour));
		m.put("nav", nav);
		m.put("hours_system", hours);
		m.put("points", points);
		return m;
	}

	/** The profile as the index's info (PersonCenterBean.InfoBean). */
	JsonObject info(JsonObject u) {
		return Backend.obj("zyzid", s(u, "zyzid"), "mobile", s(u, "mobile"), "vcode", s(u, "vcode"), "credentials_type", "1",
				"sex", s(u, "sex"), "avatar", s(u, "headimgurl"), "nickname", s(u, "nickname"), "description", s(u, "description"),
				"tel", s(u, "tel"), "current_address", s(u, "address"), "province_name", s(u, "province_name"),
				"city_name", s(u, "city_name"), "county_name", s(u, "county_name"), "username", s(u, "username"),
				"real_name", s(u, "name"), "createtime", s(u, "createtime"), "credentials_no", s(u, "idcard"),
				"points", num(points(s(u, "zyzid"))), "city", s(u, "city"), "county", s(u, "area"),
				"service_direction", s(u, "service_direction"), "qq", s(u, "qq"), "star_level", s(u, "star_level"));
	}

	/** The whole profile (PersonInfoBean). */
	Object allInfo(Backend.Req r) {
		JsonObject u = store.find("users", "zyzid", r.p("zyzid"));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", u != null);
		m.put("message", u == null ? "志愿者不存在" : "成功");
		if (u != null) {
			JsonObject d = Backend.obj("mphone", s(u, "mobile"), "phone", s(u, "tel"), "vcode", s(u, "vcode"),
					"iscertification", u.has("iscertification") ? u.get("iscertification").getAsInt() : 0, "idcardtype", 1,
					"createtime", u.has("createtime") ? u.get("createtime").getAsLong() : 0, "label", s(u, "label"),
					"label_name", s(u, "label_name"), "jobName", s(u, "jobName"), "educationName", s(u, "educationName"),
					"unit", s(u, "unit"), "studentid", s(u, "studentid"), "idcard", s(u, "idcard"), "birthday", s(u, "birthday"),
					"name", s(u, "name"), "political_name", s(u, "political_name"));
			d.add("freetime", u.has("freetime") ? u.get("freetime") : new JsonArray());
			d.add("servicearea", u.has("servicearea") ? u.get("servicearea") : new JsonArray());
			m.put("data", d);
		}
		return m;
	}

	/** The volunteer card of the token's user: its number, name and card photo. */
	Object vInfo(Backend.Req r) {
		JsonObject u = store.userOfToken(r.p("token"));
		if (u == null) {
			return Backend.fail("1001", "登录已失效，请重新登录");
		}
		return Backend.ok(Backend.obj("vcode", s(u, "vcode"), "name", s(u, "name"), "volcardHeadImageUrl", s(u, "volcardHeadImageUrl")));
	}
}
