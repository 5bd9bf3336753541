// Stand-in backend: a volunteer's system messages (the message tab's "系统通知"): one hours-publicity notice for each of
// the volunteer's sign-outs that credited hours (the store's "signs"), newest first, and the publicity itself (the
// credited signs of that activity on that day).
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

	/** HoursPublicBean: the signs of the activity that credited hours on the day (yyyy-MM-dd), each with its volunteer. */
	Object hoursPublic(Backend.Req r) {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		JsonArray credit = new JsonArray();
		double total = 0;
		for (JsonElement e : store.list("signs")) {
			JsonObject s = e.getAsJsonObject();
			long out = s.get("signout_time").getAsLong();
			if (ActivityHandler.s(s, "card_activityid").equals(r.p("activityid")) && out > 0 && s.get("hours").getAsDouble() > 0
					&& (r.p("signdate").isEmpty() || day.format(new Date(out * 1000)).equals(r.p("signdate")))) {
				JsonObject u = store.find("users", "zyzid", ActivityHandler.s(s, "zyzid"));
				credit.add(Backend.obj("_id", ActivityHandler.s(s, "id"), "headimage", u == null ? "" : ActivityHandler.s(u, "headimgurl"),
						"volunteername", u == null ? "" : ActivityHandler.s(u, "name"), "signintime", s.get("sign_time").getAsLong() * 1000,
						"signouttime", out * 1000, "value", ActivityHandler.s(s, "hours")));
				total += s.get("hours").getAsDouble();
			}
		}
		return Backend.ok(Backend.obj("creditItems", credit, "hisItems", new JsonArray(), "signDate", r.p("signdate"),
				"signCount", String.valueOf(credit.size()), "creditDuration", String.valueOf(total), "hisDuration", "0"));
	}
}
