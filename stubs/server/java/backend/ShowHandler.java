// Stand-in backend: charity show routes (公益秀: the list by area, a show's detail, posting and deleting one's own show;
// reports of shows and comments with the reasons of the dictionary; a volunteer's public card).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ShowHandler {
	private final Store store;

	ShowHandler(Backend b) {
		store = b.store;
		b.route("weibo/list", this::list);
		b.route("weibo/detail", this::detail);
		b.route("weibo/insert", this::insert);
		b.route("weibo/delete", this::delete);
		b.route("weibo/aclist", this::signs);
		b.route("other/dict", r -> store.object("dict").has(r.p("val"))
				? result(true, "成功", store.object("dict").get(r.p("val"))) : result(false, "无数据", null));
		b.route("report", this::report);
		b.route("zyz/card", this::card);
	}

	/**
	 * GongYiShowBean: the shows, newest first; display_type "city" keeps those of the caller's city, type_id those of
	 * one activity, type "my" the caller's own (MyGongyiShowActivity). An empty page is refused with "无数据" (the list
	 * then says "没有更多了").
	 */
	Object list(Backend.Req r) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : store.list("shows")) {
			JsonObject s = e.getAsJsonObject();
			if (s.has("content") && ("city".equals(r.p("display_type")) ? inArea(store, ActivityHandler.s(s, "county"), r.p("city")) : true)
					&& (r.p("type_id").isEmpty() || r.p("type_id").equals(ActivityHandler.s(s, "type_id")))
					&& (!"my".equals(r.p("type")) || r.p("zyzid").equals(ActivityHandler.s(s, "zyzid")))) {
				out.add(show(s, r.p("zyzid")));
			}
		}
		out.sort((x, y) -> Long.compare(y.get("create_time").getAsLong(), x.get("create_time").getAsLong()));
		int size = Math.max(1, r.i("pageSize", r.i("pagesize", 10))), page = Math.max(1, r.i("page", 1));
		List<JsonObject> items = out.subList(Math.min(out.size(), (page - 1) * size), Math.min(out.size(), page * size));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", !items.isEmpty());
		m.put("message", items.isEmpty() ? "无数据" : "成功");
		m.put("data", items);
		return m;
	}

	/** GYShowDetailBean: one show with its like count and share card. */
	Object detail(Backend.Req r) {
		JsonObject s = store.find("shows", "topicid", r.p("topicid"));
		if (s == null || !s.has("content")) {
			return result(false, "该公益秀已删除", null);
		}
		JsonObject d = show(s, r.p("zyzid"));
		d.addProperty("click_total", String.valueOf(CommentHandler.count(store, "clicks", "card_show", ActivityHandler.s(s, "topicid"))));
		d.add("app_share", Backend.obj("title", d.get("zyz_name").getAsString() + "的公益秀", "describe", ActivityHandler.s(s, "content"),
				"linkurl", "http://127.0.0.1:18080/share/weibo/" + ActivityHandler.s(s, "topicid"), "thumb", ""));
		return result(true, "成功", d);
	}

	/** AddGYShowRequest: a volunteer's show of an activity, with text or pictures (the uploaded files' addresses). */
	Object insert(Backend.Req r) {
		JsonObject u = store.find("users", "zyzid", r.p("zyzid"));
		if (u == null) {
			return result(false, "请先登录", null);
		}
		if (r.p("content").trim().isEmpty() && r.p("attach").isEmpty()) {
			return result(false, "请填写内容或添加照片", null);
		}
		JsonObject a = store.find("cardActivities", "id", r.p("card_activityid"));
		if (a == null) {
			return result(false, "请选择活动", null);
		}
		JsonArray attach = new JsonArray(), small = new JsonArray();
		for (String url : r.p("attach").split(",")) {
			if (!url.isEmpty()) {
				attach.add(url);
			}
		}
		for (String url : r.p("small_attach").split(",")) {
			if (!url.isEmpty()) {
				small.add(url);
			}
		}
		JsonObject s = Backend.obj("topicid", "s" + (store.list("shows").size() + 1), "click", "0", "zyzid", r.p("zyzid"),
				"content", r.p("content").trim(), "attach", attach, "small_attach", small, "create_time", System.currentTimeMillis() / 1000,
				"type_id", r.p("card_activityid"), "card_name", ActivityHandler.s(a, "title"), "signid", r.p("signid"),
				"county", u.get("area").getAsString(), "address", r.p("address"), "address_area", r.p("address_area"),
				"address_detail", r.p("address_detail"), "earth_lat", r.p("earth_lat"), "earth_lng", r.p("earth_lng"), "likes", new JsonArray());
		store.list("shows").add(s);
		return result(true, "发布成功", null);
	}

	/** DeleteCommentRequest (getGongyiDeleteUrl): only the author deletes a show; it then leaves every list. */
	Object delete(Backend.Req r) {
		JsonObject s = store.find("shows", "topicid", r.p("topicid"));
		if (s == null || !s.has("content")) {
			return result(false, "该公益秀已删除", null);
		}
		if (!ActivityHandler.s(s, "zyzid").equals(r.p("zyzid"))) {
			return result(false, "只能删除自己的公益秀", null);
		}
		store.list("shows").remove(s);
		return result(true, "删除成功", null);
	}

	/**
	 * ChooseActivityToMadeShowActivity (VMS): the volunteer's sign-outs of the year (the store's "signs"), newest first,
	 * a page at a time; "0001" when there are none.
	 */
	Object signs(Backend.Req r) {
		List<JsonObject> out = new ArrayList<>();
		SimpleDateFormat year = new SimpleDateFormat("yyyy");
		for (JsonElement e : store.list("signs")) {
			JsonObject s = e.getAsJsonObject();
			long in = s.get("sign_time").getAsLong(), end = s.get("signout_time").getAsLong();
			if (ActivityHandler.s(s, "zyzid").equals(r.p("volunteerId")) && end > 0 && year.format(new Date(in * 1000)).equals(r.p("year"))) {
				out.add(0, Backend.obj("_id", ActivityHandler.s(s, "id"), "activityid", ActivityHandler.s(s, "card_activityid"),
						"activityname", ActivityHandler.s(s, "title"), "signintime", String.valueOf(in * 1000), "signouttime", String.valueOf(end * 1000)));
			}
		}
		int size = Math.max(1, r.i("pageSize", 10)), page = Math.max(1, r.i("page", 1));
		List<JsonObject> items = out.subList(Math.min(out.size(), (page - 1) * size), Math.min(out.size(), page * size));
		return items.isEmpty() ? Backend.fail("0001", "无数据") : Backend.ok(Backend.obj("list", items));
	}

	/** ReportShowActivity: a logged-in volunteer's report of a show or comment, for one of the dictionary's reasons. */
	Object report(Backend.Req r) {
		if (store.find("users", "zyzid", r.p("zyzid")) == null) {
			return Backend.fail("0001", "请先登录");
		}
		if (r.p("type").isEmpty() || r.p("type_id").isEmpty()) {
			return Backend.fail("0002", "举报对象不存在");
		}
		boolean known = false;
		for (JsonElement e : store.object("dict").getAsJsonArray("report-subject")) {
			known |= ActivityHandler.s(e.getAsJsonObject(), "name").equals(r.p("content"));
		}
		if (!known) {
			return Backend.fail("0003", "请选择举报内容！");
		}
		store.list("reports").add(Backend.obj("zyzid", r.p("zyzid"), "type", r.p("type"), "type_id", r.p("type_id"),
				"content", r.p("content"), "create_time", System.currentTimeMillis() / 1000));
		return Backend.ok(null);
	}

	/**
	 * NameCardBean: a volunteer's public card: profile, credited hours, shows, likes and followers, and whether the
	 * caller (zyzid) has liked and follows the volunteer.
	 */
	Object card(Backend.Req r) {
		JsonObject u = store.find("users", "zyzid", r.p("card_zyzid"));
		if (u == null) {
			return result(false, "该志愿者不存在", null);
		}
		String id = ActivityHandler.s(u, "zyzid");
		double hours = 0;
		for (JsonElement e : store.list("signs")) {
			if (ActivityHandler.s(e.getAsJsonObject(), "zyzid").equals(id)) {
				hours += e.getAsJsonObject().get("hours").getAsDouble();
			}
		}
		int shows = 0;
		for (JsonElement e : store.list("shows")) {
			shows += ActivityHandler.s(e.getAsJsonObject(), "zyzid").equals(id) ? 1 : 0;
		}
		String name = CommentHandler.name(u);
		JsonArray nav = new JsonArray();
		nav.add(Backend.obj("title", "志愿时长", "value", hours + "小时"));
		nav.add(Backend.obj("title", "公益秀", "value", String.valueOf(shows)));
		nav.add(Backend.obj("title", "获赞", "value", String.valueOf(CommentHandler.count(store, "clicks", "zyz", id))));
		nav.add(Backend.obj("title", "粉丝", "value", String.valueOf(CommentHandler.count(store, "follows", "zyz", id))));
		Map<String, Object> m = result(true, "成功", null);
		m.remove("data");
		m.put("app_share", Backend.obj("linkurl", "http://127.0.0.1:18080/share/zyz/" + id, "title", name + "的志愿名片",
				"thumb", ActivityHandler.s(u, "headimgurl"), "describe", ActivityHandler.s(u, "description")));
		m.put("info", Backend.obj("avatar", ActivityHandler.s(u, "headimgurl"), "nickname", name, "sex", ActivityHandler.s(u, "sex"),
				"star_level", ActivityHandler.s(u, "star_level"), "description", ActivityHandler.s(u, "description")));
		m.put("medal_list", new JsonArray());
		m.put("nav", nav);
		m.put("benefit_news", new JsonArray());
		m.put("label", new JsonArray());
		m.put("is_follow", CommentHandler.has(store, "follows", r.p("zyzid"), "zyz", id) ? 1 : 0);
		m.put("is_click", CommentHandler.has(store, "clicks", r.p("zyzid"), "zyz", id) ? 1 : 0);
		return m;
	}

	/** A show as GongYiShowBean's item reads it: its author's name and avatar, its comments, whether the caller liked it. */
	JsonObject show(JsonObject s, String zyzid) {
		JsonObject u = store.find("users", "zyzid", ActivityHandler.s(s, "zyzid"));
		JsonObject o = s.deepCopy();
		o.remove("click");
		o.remove("county");
		o.remove("likes");
		o.addProperty("zyz_name", u == null ? "" : ActivityHandler.s(u, "name"));
		o.addProperty("zyz_avatar", u == null ? "" : ActivityHandler.s(u, "headimgurl"));
		o.addProperty("zyz_star", "0");
		o.addProperty("comments", String.valueOf(CommentHandler.count(store, "comments", "card_show", ActivityHandler.s(s, "topicid"))));
		o.addProperty("is_click", CommentHandler.has(store, "clicks", zyzid, "card_show", ActivityHandler.s(s, "topicid")) ? "1" : "0");
		return o;
	}

	/** Whether a county lies in the area (a province, city or county id) by the area tree; any does for an unknown area. */
	static boolean inArea(Store store, String county, String area) {
		boolean known = false, in = false;
		for (JsonElement p : store.list("areas")) {
			JsonObject prov = p.getAsJsonObject();
			known |= area.equals(ActivityHandler.s(prov, "id"));
			for (JsonElement c : prov.getAsJsonArray("city")) {
				JsonObject city = c.getAsJsonObject();
				known |= area.equals(ActivityHandler.s(city, "id"));
				for (JsonElement sub : city.getAsJsonArray("sub")) {
					String id = ActivityHandler.s(sub.getAsJsonObject(), "id");
					known |= area.equals(id);
					in |= id.equals(county) && (area.equals(id) || area.equals(ActivityHandler.s(city, "id")) || area.equals(ActivityHandler.s(prov, "id")));
				}
			}
		}
		return in || !known;
	}

	static Map<String, Object> result(boolean status, String message, Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", status);
		m.put("message", message);
		m.put("data", data);
		return m;
	}
}
