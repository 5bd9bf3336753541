// Stand-in backend: comments, likes ("clicks") and follows of every content type (recruit_activity, department,
// card_show, card, card_activity, good_activity, benefit_news, zyz ...), kept in the "comments", "clicks" and "follows"
// lists; other handlers read a user's state and the counts through the static helpers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CommentHandler {
	private final Store store;
	private int nextId;

	CommentHandler(Backend b) {
		store = b.store;
		for (JsonElement e : store.list("comments")) {
			nextId = Math.max(nextId, Integer.parseInt(e.getAsJsonObject().get("messageid").getAsString().substring(1)));
		}
		b.route("message/list", r -> list(r, false));
		b.route("message/list2", r -> list(r, true));
		b.route("message/insert", this::insert);
		b.route("message/delete", this::delete);
		b.route("zyz/click", r -> toggle(r, "clicks", "click_type", "click", "cancel_click", "点赞"));
		b.route("zyz/click_list", this::clickList);
		b.route("zyz/follow", r -> toggle(r, "follows", "follow_type", "follow", "cancel_follow", "关注"));
	}

	/** Whether the user has a like or follow ("clicks" / "follows") on the item. */
	static boolean has(Store store, String list, String zyzid, String type, String typeId) {
		return find(store, list, zyzid, type, typeId) != null;
	}

	/** How many likes, follows or comments ("clicks", "follows", "comments") the item has. */
	static int count(Store store, String list, String type, String typeId) {
		return of(store, list, type, typeId).size();
	}

	/** The likes, follows or comments of an item, newest first. */
	static List<JsonObject> of(Store store, String list, String type, String typeId) {
		List<JsonObject> out = new ArrayList<>();
		synchronized (store) {
			for (JsonElement e : store.list(list)) {
				JsonObject o = e.getAsJsonObject();
				if (s(o, "type").equals(type) && s(o, "type_id").equals(typeId)) {
					out.add(0, o);
				}
			}
		}
		return out;
	}

	/** The top-level comments of an item, newest first, each with its replies (message_list2, NewCommentRequest.Data). */
	static List<JsonObject> threads(Store store, String type, String typeId) {
		List<JsonObject> out = new ArrayList<>();
		List<JsonObject> all = of(store, "comments", type, typeId);
		for (JsonObject c : all) {
			if (s(c, "pid").isEmpty()) {
				JsonObject d = view(store, c);
				JsonArray sub = new JsonArray();
				for (int k = all.size() - 1; k >= 0; k--) {
					JsonObject to = store.find("comments", "messageid", s(all.get(k), "pid"));
					if (to != null && root(store, all.get(k)) == c) {
						JsonObject reply = view(store, all.get(k));
						reply.addProperty("pid_zyzid", s(to, "zyzid"));
						reply.addProperty("pid_zyz_type", s(to, "zyz_type"));
						reply.addProperty("pid_zyz_name", name(store.find("users", "zyzid", s(to, "zyzid"))));
						sub.add(reply);
					}
				}
				d.add("sub", sub);
				out.add(d);
			}
		}
		return out;
	}

	/** The top-level comment of a thread that a comment belongs to. */
	static JsonObject root(Store store, JsonObject c) {
		JsonObject to = store.find("comments", "messageid", s(c, "pid"));
		return to == null ? c : root(store, to);
	}

	/** A comment as the lists show it: its author's name, avatar and stars. */
	static JsonObject view(Store store, JsonObject c) {
		JsonObject u = store.find("users", "zyzid", s(c, "zyzid"));
		JsonObject d = c.deepCopy();
		d.addProperty("zyz_name", name(u));
		d.addProperty("zyz_avatar", u == null ? "" : s(u, "headimgurl"));
		d.addProperty("zyz_star", u == null || s(u, "star").isEmpty() ? "0" : s(u, "star"));
		return d;
	}

	static String name(JsonObject u) {
		return u == null ? "" : s(u, "nickname").isEmpty() ? s(u, "name") : s(u, "nickname");
	}

	/**
	 * message_list2: an item's comments with their replies; message_list: all of an item's comments in one list, each
	 * with the comment it answers. list_type "my": the user's own comments on every item, each with the item it is on.
	 */
	Object list(Backend.Req r, boolean threaded) {
		List<JsonObject> items = new ArrayList<>();
		if ("my".equals(r.p("list_type"))) {
			if (store.find("users", "zyzid", r.p("zyzid")) == null) {
				return fail("请先登录");
			}
			synchronized (store) {
				for (JsonElement e : store.list("comments")) {
					JsonObject c = e.getAsJsonObject();
					if (s(c, "zyzid").equals(r.p("zyzid"))) {
						JsonObject d = view(store, c);
						d.add("type_id_data", target(s(c, "type"), s(c, "type_id")));
						items.add(0, d);
					}
				}
			}
		} else if (threaded) {
			items = threads(store, r.p("type"), r.p("type_id"));
		} else {
			for (JsonObject c : of(store, "comments", r.p("type"), r.p("type_id"))) {
				JsonObject d = view(store, c);
				JsonObject to = s(c, "pid").isEmpty() ? null : store.find("comments", "messageid", s(c, "pid"));
				JsonObject toUser = to == null ? null : store.find("users", "zyzid", s(to, "zyzid"));
				d.addProperty("pid_zyz_name", name(toUser));
				d.addProperty("pid_zyz_avatar", toUser == null ? "" : s(toUser, "headimgurl"));
				d.addProperty("pid_content", to == null ? "" : s(to, "content"));
				items.add(d);
			}
		}
		if (r.i("pagesize", 0) == 0 && r.i("rows", 0) > 0) {
			r.params.put("pagesize", r.p("rows"));
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", true);
		m.put("message", "成功");
		m.put("totoalcount", items.size());
		m.put("data", HomeHandler.page(items, r));
		m.put("help_url", "");
		return m;
	}

	/** The item that a comment is on, as the user's comment list opens it (url and url_param). */
	JsonObject target(String type, String typeId) {
		String[] kind = {"recruit_activity", "activities", "applink_activity_detail", "title",
				"department", "departments", "applink_department_detail", "title",
				"card_show", "shows", "applink_weibo_detail", "content",
				"good_activity", "boutiques", "applink_good_activity_detail", "name"};
		for (int k = 0; k < kind.length; k += 4) {
			if (kind[k].equals(type)) {
				JsonArray list = store.list(kind[k + 1]);
				JsonObject item = null;
				for (JsonElement e : list == null ? new JsonArray() : list) {
					JsonObject o = e.getAsJsonObject();
					if (typeId.equals(s(o, "id")) || typeId.equals(s(o, "topicid"))) {
						item = o;
					}
				}
				return Backend.obj("title", item == null ? "" : s(item, kind[k + 3]), "url", kind[k + 2],
						"url_param", Backend.obj("id", typeId, "topicid", typeId));
			}
		}
		return Backend.obj("title", "", "url", "", "url_param", Backend.obj("id", typeId, "topicid", typeId));
	}

	/** Posts a comment (pid: the comment it answers; any other pid, e.g. the item's id, makes a top-level one). */
	Object insert(Backend.Req r) {
		if (store.find("users", "zyzid", r.p("zyzid")) == null) {
			return fail("请先登录");
		}
		if (r.p("content").trim().isEmpty()) {
			return fail("评论内容不能为空");
		}
		if (r.p("type").isEmpty() || r.p("type_id").isEmpty()) {
			return fail("评论对象不存在");
		}
		synchronized (store) {
			JsonObject to = store.find("comments", "messageid", r.p("pid"));
			boolean reply = to != null && s(to, "type").equals(r.p("type")) && s(to, "type_id").equals(r.p("type_id"));
			store.list("comments").add(Backend.obj("messageid", "m" + (++nextId), "type", r.p("type"), "type_id", r.p("type_id"),
					"zyzid", r.p("zyzid"), "zyz_type", "zyz", "content", r.p("content").trim(),
					"pid", reply ? s(to, "messageid") : "",
					"create_time", String.valueOf(System.currentTimeMillis() / 1000)));
		}
		return status(true, "评论成功");
	}

	/** Deletes one's own comment and the replies under it. */
	Object delete(Backend.Req r) {
		synchronized (store) {
			JsonObject c = store.find("comments", "messageid", r.p("messageid"));
			if (c == null) {
				return deleteFail("0001", "评论不存在");
			}
			if (r.p("zyzid").isEmpty() || !s(c, "zyzid").equals(r.p("zyzid"))) {
				return deleteFail("0002", "只能删除自己的评论");
			}
			JsonArray list = store.list("comments");
			for (int k = list.size() - 1; k >= 0; k--) {
				JsonObject o = list.get(k).getAsJsonObject();
				if (o == c || under(o, c)) {
					list.remove(k);
				}
			}
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("errCode", "0000");
		m.put("status", true);
		m.put("message", "删除成功");
		return m;
	}

	/** Whether a comment answers the given one, directly or through other replies. */
	boolean under(JsonObject o, JsonObject c) {
		JsonObject to = store.find("comments", "messageid", s(o, "pid"));
		return to != null && (to == c || under(to, c));
	}

	static Map<String, Object> deleteFail(String code, String message) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("errCode", code);
		m.put("status", false);
		m.put("message", message);
		return m;
	}

	/** zyz_click / zyz_follow: "click"/"follow" adds the user's mark on the item, "cancel_..." takes it away. */
	Object toggle(Backend.Req r, String list, String operParam, String on, String off, String what) {
		if (store.find("users", "zyzid", r.p("zyzid")) == null) {
			return fail("请先登录");
		}
		String oper = r.p(operParam), type = r.p("type"), typeId = r.p("type_id");
		if (type.isEmpty() || typeId.isEmpty() || !(oper.equals(on) || oper.equals(off))) {
			return fail("参数错误");
		}
		synchronized (store) {
			JsonObject mark = find(store, list, r.p("zyzid"), type, typeId);
			if (oper.equals(on)) {
				if (mark != null) {
					return fail("已经" + what + "过了");
				}
				store.list(list).add(Backend.obj("zyzid", r.p("zyzid"), "type", type, "type_id", typeId,
						"create_time", String.valueOf(System.currentTimeMillis() / 1000)));
				return status(true, what + "成功");
			}
			if (mark == null) {
				return fail("还没有" + what);
			}
			store.list(list).remove(mark);
			return status(true, "已取消" + what);
		}
	}

	/** The users who liked an item, newest first (ZanRequest.Data). */
	Object clickList(Backend.Req r) {
		Map<String, Object> m = status(true, "成功");
		m.put("data", HomeHandler.page(likers(store, r.p("type"), r.p("type_id")), r));
		return m;
	}

	/** The users who liked an item, newest first, as ZanRequest.Data (also a card activity's page's click_list). */
	static List<JsonObject> likers(Store store, String type, String typeId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : of(store, "clicks", type, typeId)) {
			JsonObject u = store.find("users", "zyzid", s(c, "zyzid"));
			out.add(Backend.obj("zyzid", s(c, "zyzid"), "zyz_name", name(u), "zyz_avatar", u == null ? "" : s(u, "headimgurl"),
					"zyz_star", u == null || s(u, "star").isEmpty() ? "0" : s(u, "star"), "create_time", s(c, "create_time")));
		}
		return out;
	}

	static JsonObject find(Store store, String list, String zyzid, String type, String typeId) {
		synchronized (store) {
			for (JsonElement e : store.list(list)) {
				JsonObject o = e.getAsJsonObject();
				if (s(o, "zyzid").equals(zyzid) && s(o, "type").equals(type) && s(o, "type_id").equals(typeId)) {
					return o;
				}
			}
		}
		return null;
	}

	static Map<String, Object> status(boolean ok, String message) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", ok);
		m.put("message", message);
		return m;
	}

	static Map<String, Object> fail(String message) {
		return status(false, message);
	}

	static String s(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}
}
