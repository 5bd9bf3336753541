// Stand-in backend: organisations (department_* routes): the list by area, type and order, paged; the detail as the asking
// user sees it; joining (pending until the organisation's "accept" says it takes members at once), leaving and the main
// organisation, kept in the "members" list (zyzid, departmentid, status "0" pending / "1" member, is_main, time); the
// user's organisations.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class GroupHandler {
	private final Store store;
	private final HomeHandler home;

	GroupHandler(Backend b, HomeHandler home) {
		store = b.store;
		this.home = home;
		b.route("department/list_new", this::list);
		b.route("department/detail", this::detail);
		b.route("department/signup", this::join);
		b.route("department/cancel_signup", this::leave);
		b.route("department/set_main", this::setMain);
		b.route("department/myDepartment", this::mine);
	}

	/**
	 * The organisations of the area (the deepest of county, city, province given; all of them for an area the server does
	 * not know), of a type (category), whose title holds search_title, ordered.
	 */
	Object list(Backend.Req r) {
		String area = !r.p("county").isEmpty() ? r.p("county") : !r.p("city").isEmpty() ? r.p("city") : r.p("province");
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : store.list("departments")) {
			JsonObject d = e.getAsJsonObject();
			String[] l = home.lineage(s(d, "county"));
			boolean inArea = home.lineage(area) == null || (l != null && (l[0].equals(area) || l[1].equals(area) || l[2].equals(area)));
			if (inArea && (r.p("category").isEmpty() || ("," + s(d, "category") + ",").contains("," + r.p("category") + ","))
					&& s(d, "title").contains(r.p("search_title"))) {
				String[] names = areaNames(s(d, "county"));
				out.add(Backend.obj("departmentid", s(d, "id"), "avatar", s(d, "avatar"), "title", s(d, "title"),
						"province_name", names[0], "city_name", names[1], "county_name", names[2], "hours", s(d, "hours"),
						"person", String.valueOf(members(s(d, "id"))), "isConfirm", "1".equals(s(d, "isconfirm")) ? 1 : 0,
						"haveRecruit", activities(s(d, "id")).size() > 0 ? "1" : "0", "haveActivity", "0",
						"info", new JsonArray(), "icon", new JsonArray()));
			}
		}
		if ("hours".equals(r.p("ordertype"))) {
			out.sort((x, y) -> Double.compare(HomeHandler.parse(s(y, "hours")), HomeHandler.parse(s(x, "hours"))));
		} else if ("person".equals(r.p("ordertype"))) {
			out.sort((x, y) -> Integer.parseInt(s(y, "person")) - Integer.parseInt(s(x, "person")));
		}
		JsonArray categories = new JsonArray();
		for (String c : new String[]{"环保", "助老", "应急救护", "文化"}) {
			categories.add(Backend.obj("_id", c, "name", c, "value", c));
		}
		Map<String, Object> m = Backend.ok(HomeHandler.page(out, r));
		m.put("ordertype", new Object[]{Backend.obj("name", "时长最多", "value", "hours"), Backend.obj("name", "人数最多", "value", "person")});
		m.put("category", categories);
		return m;
	}

	/** Province, city and county names of a county id. */
	String[] areaNames(String county) {
		String[] names = {"", "", ""};
		for (JsonElement p : store.list("areas")) {
			for (JsonElement c : p.getAsJsonObject().getAsJsonArray("city")) {
				for (JsonElement s : c.getAsJsonObject().getAsJsonArray("sub")) {
					if (s(s.getAsJsonObject(), "id").equals(county)) {
						names = new String[]{s(p.getAsJsonObject(), "name"), s(c.getAsJsonObject(), "name"), s(s.getAsJsonObject(), "name")};
					}
				}
			}
		}
		return names;
	}

	/** GroupDetailBean: the organisation, its recruiting and sign-in activities, the user's follow and membership. */
	Object detail(Backend.Req r) {
		JsonObject d = store.find("departments", "id", r.p("id"));
		if (d == null) {
			return HomeHandler.status(null);
		}
		String id = s(d, "id");
		JsonArray recruits = new JsonArray(), cards = new JsonArray();
		for (JsonObject a : activities(id)) {
			recruits.add(Backend.obj("title", s(a, "title"), "url_param", Backend.obj("id", s(a, "id"))));
		}
		JsonArray cardList = store.list("cardActivities");
		for (JsonElement e : cardList == null ? new JsonArray() : cardList) {
			JsonObject c = e.getAsJsonObject();
			if (s(c, "department_name").equals(s(d, "title"))) {
				cards.add(Backend.obj("title", s(c, "title"), "url_param", Backend.obj("card_activityid", s(c, "id"))));
			}
		}
		JsonObject mine = member(r.p("zyzid"), id);
		JsonObject org = store.find("users", "zyzid", s(d, "organiser"));
		JsonArray messages = new JsonArray();
		List<JsonObject> threads = CommentHandler.threads(store, "department", id);
		for (JsonObject m : threads.subList(0, Math.min(5, threads.size()))) {
			messages.add(s(m, "content"));
		}
		JsonObject data = Backend.obj("departmentid", id, "title", s(d, "title"), "avatar", s(d, "avatar"),
				"description", s(d, "description"), "location", s(d, "location"), "deptTypeName", s(d, "deptTypeName"),
				"category", s(d, "category"), "isconfirm", s(d, "isconfirm"), "content_full", s(d, "content_full"),
				"content_url", s(d, "content_url"),
				"nav", new Object[]{nav("服务时长", s(d, "hours")), nav("成员", String.valueOf(members(id))),
						nav("活动", String.valueOf(recruits.size() + cards.size())), nav("关注", String.valueOf(CommentHandler.count(store, "follows", "department", id)))},
				"is_follow", CommentHandler.has(store, "follows", r.p("zyzid"), "department", id) ? 1 : 0,
				"is_recruit", d.get("is_recruit").getAsInt(),
				"is_signup", mine == null ? 0 : "1".equals(s(mine, "status")) ? 1 : 2,
				"signup_status", mine == null ? "" : s(mine, "status"), "is_main", mine == null ? 0 : mine.get("is_main").getAsInt(),
				"is_consult", s(d, "is_consult"), "consult_id", "1".equals(s(d, "is_consult")) && org != null ? s(org, "imid") : "",
				"recruit_activity_list", recruits, "card_activity_list", cards,
				"message_total", String.valueOf(CommentHandler.count(store, "comments", "department", id)), "message_list", messages,
				"app_share", Backend.obj("linkurl", "http://127.0.0.1:18080/share/department/" + id, "title", s(d, "title"),
						"thumb", s(d, "avatar"), "describe", s(d, "description")));
		return HomeHandler.status(data);
	}

	static JsonObject nav(String name, String value) {
		return Backend.obj("icon", name, "name", name, "value", value);
	}

	/** The recruiting activities that the organisation runs. */
	List<JsonObject> activities(String id) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : store.list("activities")) {
			if (s(e.getAsJsonObject(), "departmentid").equals(id)) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	int members(String id) {
		int n = 0;
		synchronized (store) {
			for (JsonElement e : store.list("members")) {
				if (s(e.getAsJsonObject(), "departmentid").equals(id) && "1".equals(s(e.getAsJsonObject(), "status"))) {
					n++;
				}
			}
		}
		return n;
	}

	JsonObject member(String zyzid, String id) {
		synchronized (store) {
			for (JsonElement e : store.list("members")) {
				JsonObject o = e.getAsJsonObject();
				if (s(o, "zyzid").equals(zyzid) && s(o, "departmentid").equals(id)) {
					return o;
				}
			}
		}
		return null;
	}

	/** JoinInGroup: an application, pending (status "0") unless the organisation takes members at once (accept "1"). */
	Object join(Backend.Req r) {
		JsonObject d = store.find("departments", "id", r.p("id"));
		if (store.find("users", "zyzid", r.p("zyzid")) == null) {
			return CommentHandler.fail("请先登录");
		}
		if (d == null) {
			return CommentHandler.fail("组织不存在");
		}
		if (d.get("is_recruit").getAsInt() != 1) {
			return CommentHandler.fail("该组织未开放招募");
		}
		synchronized (store) {
			JsonObject mine = member(r.p("zyzid"), s(d, "id"));
			if (mine != null) {
				return CommentHandler.fail("1".equals(s(mine, "status")) ? "您已是该组织成员" : "您已申请加入该组织，请等待审核");
			}
			store.list("members").add(Backend.obj("zyzid", r.p("zyzid"), "departmentid", s(d, "id"),
					"status", "1".equals(s(d, "accept")) ? "1" : "0", "is_main", 0, "time", String.valueOf(System.currentTimeMillis())));
		}
		return CommentHandler.status(true, "申请成功");
	}

	/** EnteredGroupBean: the user's organisations by check status (type "" all, else "0" pending, "1" member, "2" refused), paged by rows. */
	Object mine(Backend.Req r) {
		List<JsonObject> out = new ArrayList<>();
		synchronized (store) {
			for (JsonElement e : store.list("members")) {
				JsonObject m = e.getAsJsonObject();
				JsonObject d = store.find("departments", "id", s(m, "departmentid"));
				if (d != null && s(m, "zyzid").equals(r.p("zyzid")) && (r.p("type").isEmpty() || r.p("type").equals(s(m, "status")))) {
					out.add(Backend.obj("departmentid", s(d, "id"), "full_name", s(d, "title"), "groupid", s(d, "groupid"),
							"check_status", s(m, "status"), "time", s(m, "time")));
				}
			}
		}
		return Backend.ok(HomeHandler.page(out, PersonalHandler.pageReq(r, "rows")));
	}

	/** QuitGroup: withdraws the application or leaves the organisation. */
	Object leave(Backend.Req r) {
		synchronized (store) {
			JsonObject mine = member(r.p("zyzid"), r.p("id"));
			if (r.p("zyzid").isEmpty() || mine == null) {
				return CommentHandler.fail("您还不是该组织成员");
			}
			store.list("members").remove(mine);
		}
		return CommentHandler.status(true, "已退出");
	}

	/** SetMain: the user's main organisation, one of those it is a member of. */
	Object setMain(Backend.Req r) {
		synchronized (store) {
			JsonObject mine = member(r.p("zyzid"), r.p("id"));
			if (mine == null || !"1".equals(s(mine, "status"))) {
				return CommentHandler.fail("您还不是该组织成员");
			}
			for (JsonElement e : store.list("members")) {
				if (s(e.getAsJsonObject(), "zyzid").equals(r.p("zyzid"))) {
					e.getAsJsonObject().addProperty("is_main", e == mine ? 1 : 0);
				}
			}
		}
		return CommentHandler.status(true, "设置成功");
	}

	static String s(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}
}
