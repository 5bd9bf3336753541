// Stand-in backend: a volunteer's system messages (the message tab's "系统通知"): one hours-publicity notice for each of
// the volunteer's sign-outs that credited hours (the store's "signs"), newest first, and the publicity itself (the
// credited signs and honour records of that activity on that day, all of them a page at a time), and objections to them.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class MessageHandler {
	private final Store store;

	MessageHandler(Backend b) {
		store = b.store;
		b.route("im/getSysMessageTip", this::tip);
		b.route("im/getSysMessageList", this::list);
		b.route("volunteer/hourspublic", this::hoursPublic);
		b.route("volunteer/hourspublicmore", this::hoursPublicMore);
		b.route("volunteer/hoursobjection", this::objection);
	}

	/** The user's notices, newest first (HXSystemBean's items). */
	List<JsonObject> notices(String zyzid) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : store.list("signs")) {
			JsonObject s = e.getAsJsonObject();
			if (ActivityHandler.s(s, "zyzid").equals(zyzid) && s.get("signout_time").getAsLong() > 0 && s.get("hours").getAsDouble() > 0) {
				out.add(Backend.obj("_id", ActivityHandler.s(s, "id"), "activityid", ActivityHandler.s(s, "card_activityid"),
						"activityname", ActivityHandler.s(s, "title"), "objectid", ActivityHandler.s(s, "card_activityid"), "objectname", "时长公示",
						"createtime", String.valueOf(s.get("signout_time").getAsLong() * 1000), "count", "1", "value", ActivityHandler.s(s, "hours")));
			}
		}
		out.sort((x, y) -> Long.compare(Long.parseLong(y.get("createtime").getAsString()), Long.parseLong(x.get("createtime").getAsString())));
		return out;
	}

	/** SystemMessageBean: the newest notice of the token's user (the red dot compares its createtime). */
	Object tip(Backend.Req r) {
		JsonObject u = store.userOfToken(r.p("token"));
		if (u == null || !ActivityHandler.s(u, "zyzid").equals(r.p("userid"))) {
			return Backend.fail("1001", "登录已失效，请重新登录");
		}
		List<JsonObject> n = notices(r.p("userid"));
		Map<String, Object> m = Backend.ok(null);
		m.remove("data");
		m.put("sysmessage", n.isEmpty() ? new JsonObject() : n.get(0));
		return m;
	}

	/** HXSystemBean: a page ("rows" a page) of the user's notices. */
	Object list(Backend.Req r) {
		if (store.find("users", "zyzid", r.p("userid")) == null) {
			return Backend.fail("1001", "请先登录");
		}
		r.params.put("pagesize", r.p("rows"));
		return Backend.ok(HomeHandler.page(notices(r.p("userid")), r));
	}

	/**
	 * HoursPublicBean: the signs of the activity that credited hours and its honour records on the day (yyyy-MM-dd; every
	 * day when none is given), each with its volunteer; the first 10 of each (the publicity's "更多" lists them all).
	 */
	Object hoursPublic(Backend.Req r) {
		List<JsonObject> credit = publicity(r.p("activityid"), r.p("signdate"), true), his = publicity(r.p("activityid"), r.p("signdate"), false);
		return Backend.ok(Backend.obj("creditItems", credit.subList(0, Math.min(10, credit.size())), "hisItems", his.subList(0, Math.min(10, his.size())),
				"signDate", r.p("signdate"), "signCount", String.valueOf(credit.size()), "creditDuration", String.valueOf(total(credit)),
				"hisDuration", String.valueOf(total(his))));
	}

	/** VolunteerMoreBean / VolunteerHisMoreBean: a page ("rows" a page) of the publicity's credited signs (type "1") or honour records. */
	Object hoursPublicMore(Backend.Req r) {
		r.params.put("pagesize", r.p("rows"));
		return Backend.ok(HomeHandler.page(publicity(r.p("activityid"), r.p("time"), "1".equals(r.p("type"))), r));
	}

	/** The credited signs (credit) or the honour records of an activity on a day (any day when empty), each with its volunteer. */
	List<JsonObject> publicity(String activityid, String signdate, boolean credit) {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : store.list(credit ? "signs" : "honours")) {
			JsonObject s = e.getAsJsonObject();
			long at = credit ? s.get("signout_time").getAsLong() * 1000 : s.get("create_time").getAsLong();
			if (ActivityHandler.s(s, credit ? "card_activityid" : "activityId").equals(activityid) && at > 0 && s.get("hours").getAsDouble() > 0
					&& (signdate.isEmpty() || day.format(new Date(at)).equals(signdate))) {
				JsonObject u = store.find("users", "zyzid", ActivityHandler.s(s, "zyzid"));
				JsonObject o = Backend.obj("_id", ActivityHandler.s(s, "id"), "headimage", u == null ? "" : ActivityHandler.s(u, "headimgurl"),
						"volunteername", u == null ? "" : ActivityHandler.s(u, "name"), "value", ActivityHandler.s(s, "hours"));
				if (credit) {
					o.addProperty("signintime", s.get("sign_time").getAsLong() * 1000);
					o.addProperty("signouttime", at);
				} else {
					o.addProperty("createtime", at);
				}
				out.add(o);
			}
		}
		return out;
	}

	static double total(List<JsonObject> items) {
		double sum = 0;
		for (JsonObject o : items) {
			sum += o.get("value").getAsDouble();
		}
		return sum;
	}

	/**
	 * A volunteer's objection to a publicised sign or honour record, for one to three of the dictionary's reasons
	 * ("hours-objection"), kept in the store's "objections".
	 */
	Object objection(Backend.Req r) {
		if (store.find("users", "zyzid", r.p("volunteerid")) == null) {
			return Backend.fail("0001", "请先登录");
		}
		if (store.find("signs", "id", r.p("id")) == null && store.find("honours", "id", r.p("id")) == null) {
			return Backend.fail("0002", "记录不存在");
		}
		List<String> known = new ArrayList<>();
		for (JsonElement e : store.object("dict").getAsJsonArray("hours-objection")) {
			known.add(ActivityHandler.s(e.getAsJsonObject(), "value"));
		}
		List<String> reasons = java.util.Arrays.asList(r.p("reason").split(","));
		if (r.p("reason").isEmpty() || reasons.size() > 3 || !known.containsAll(reasons)) {
			return Backend.fail("0003", "请选择异议原因");
		}
		store.list("objections").add(Backend.obj("id", r.p("id"), "volunteerid", r.p("volunteerid"), "reason", r.p("reason"),
				"remark", r.p("remark"), "create_time", System.currentTimeMillis() / 1000));
		return Backend.ok(null);
	}
}
