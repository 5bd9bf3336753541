// Stand-in backend: start, home feed and area routes (version check, guide page, index, activity lists, areas), and the
// pages that the data links to (a news article's page, plain pages under their titles).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HomeHandler {
	private final Store store;

	HomeHandler(Backend b) {
		store = b.store;
		b.route("comm/appversion", this::version);
		b.route("other/guide_page_new_new", r -> store.object("guide"));
		b.route("other/basic_data", r -> status(store.object("basic").has(r.p("typecode"))
				? store.object("basic").get(r.p("typecode")) : new JsonArray()));
		b.route("other/area", r -> areas("county"));
		b.route("other/area-mobile", r -> areas("sub"));
		b.route("relative/area_data", this::relatedArea);
		b.route("other/get_cityid", this::cityId);
		b.route("china/hot_area", this::hotAreas);
		b.route("index4/index", r -> Backend.ok(forCity(store.object("index"), r.p("city"))));
		b.route("index4/activity_list", this::activities);
		b.route("activity/good_list", r -> status(page(inCity(store.list("boutiques"), r.p("city")), r)));
		b.route("index/index_other", this::showLikes);
		b.route("other/index_pop_ads", this::popAd);
		b.route("index/new_special_area", this::specialArea);
		b.route("index/new_special_area_list", r -> Backend.ok(page(specialItems(r.p("city")), r)));
		b.route("activity/list_new", this::activityList);
		b.route("benefit/news_category", r -> status(store.list("newsCategories")));
		b.route("benefit/news_list", this::newsList);
		b.route("qrcode/scan_jump", this::scanJump);
		b.route("activity/good_detail", this::boutique);
		b.route("benefit/news_detail", this::news);
		b.route("article/list", this::articles);
		b.route("article/detail", r -> status(store.find("articles", "id", r.p("id"))));
		b.route("share/news/", this::newsPage);
		b.route("web/", this::page);
		b.route("page/", this::page);
	}

	/** The page that benefit/news_detail links a news article to: its title and content. */
	Object newsPage(Backend.Req r) {
		JsonObject n = store.find("news", "id", r.path.substring(r.path.lastIndexOf('/') + 1));
		return n == null ? new Backend.Reply(404, "no such news") : html(n.get("title").getAsString(), n.get("content").getAsString());
	}

	/** A plain page that the data links to: a home article's page under the article's title, else one of "pages" (path: title). */
	Object page(Backend.Req r) {
		String path = r.path.substring(1);
		JsonObject a = store.find("articles", "url", "http://127.0.0.1:18080/" + path);
		JsonElement title = a != null ? a.get("title") : store.object("pages").get(path);
		return title == null ? new Backend.Reply(404, "no page " + path) : html(title.getAsString(), "");
	}

	static Backend.Reply html(String title, String body) {
		Backend.Reply reply = new Backend.Reply(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
		reply.headers.put("Content-Type", "text/html;charset=utf-8");
		return reply;
	}

	/** errCode 0000 when the app is at the latest version, 0001 with the download when a newer one is out. */
	Object version(Backend.Req r) {
		JsonObject v = store.object("version");
		Map<String, Object> m = new LinkedHashMap<>();
		boolean newer = compareVersions(v.get("android").getAsString(), r.p("version")) > 0;
		m.put("errCode", newer ? "0001" : "0000");
		m.put("message", newer ? v.get("message").getAsString() : "已是最新版本");
		m.put("url", newer ? v.get("url").getAsString() : "");
		m.put("is_update", newer ? v.get("is_update").getAsString() : "0");
		return m;
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int k = 0; k < Math.max(x.length, y.length); k++) {
			int d = num(k < x.length ? x[k] : "0") - num(k < y.length ? y[k] : "0");
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The area tree, each city's counties under the given key. */
	Object areas(String countyKey) {
		JsonArray out = new JsonArray();
		for (JsonElement p : store.list("areas")) {
			JsonObject prov = p.getAsJsonObject().deepCopy();
			for (JsonElement c : prov.getAsJsonArray("city")) {
				JsonObject city = c.getAsJsonObject();
				city.remove("hot");
				if (!countyKey.equals("sub")) {
					city.add(countyKey, city.remove("sub"));
				}
			}
			out.add(prov);
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", true);
		m.put("version", 1);
		m.put("area", out);
		return m;
	}

	/** Province, city and county ids of an area id (any level), from the tree; null when unknown. */
	String[] lineage(String id) {
		for (JsonElement p : store.list("areas")) {
			JsonObject prov = p.getAsJsonObject();
			if (prov.get("id").getAsString().equals(id)) {
				return new String[]{id, "", ""};
			}
			for (JsonElement c : prov.getAsJsonArray("city")) {
				JsonObject city = c.getAsJsonObject();
				String pid = prov.get("id").getAsString(), cid = city.get("id").getAsString();
				if (cid.equals(id)) {
					return new String[]{pid, cid, ""};
				}
				for (JsonElement s : city.getAsJsonArray("sub")) {
					if (s.getAsJsonObject().get("id").getAsString().equals(id)) {
						return new String[]{pid, cid, id};
					}
				}
			}
		}
		return null;
	}

	Object relatedArea(Backend.Req r) {
		String[] l = lineage(r.p("city"));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", l != null);
		m.put("data", l == null ? null : Backend.obj("relation_province", l[0], "relation_city", l[1], "relation_county", l[2]));
		return m;
	}

	/** The id of a city (or of its county when one is named) found by name. */
	Object cityId(Backend.Req r) {
		for (JsonElement p : store.list("areas")) {
			for (JsonElement c : p.getAsJsonObject().getAsJsonArray("city")) {
				JsonObject city = c.getAsJsonObject();
				if (city.get("name").getAsString().equals(r.p("city_name"))) {
					Map<String, Object> m = new LinkedHashMap<>();
					m.put("status", true);
					m.put("message", "成功");
					m.put("city_id", city.get("id").getAsString());
					m.put("city_name", city.get("name").getAsString());
					return m;
				}
			}
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", false);
		m.put("message", "没有找到该城市");
		return m;
	}

	/** One entry a province: its hot cities and all its cities. */
	Object hotAreas(Backend.Req r) {
		JsonArray out = new JsonArray();
		for (JsonElement p : store.list("areas")) {
			JsonObject prov = p.getAsJsonObject();
			JsonArray hot = new JsonArray(), all = new JsonArray();
			for (JsonElement c : prov.getAsJsonArray("city")) {
				JsonObject city = c.getAsJsonObject().deepCopy();
				boolean isHot = city.remove("hot").getAsBoolean();
				all.add(city);
				if (isHot) {
					hot.add(city);
				}
			}
			out.add(Backend.obj("name", prov.get("name").getAsString(), "shortname", prov.get("name").getAsString(),
					"hotArea", hot, "hotAreaLabel", "热门城市", "allArea", all, "allAreaLabel", "全部城市"));
		}
		return Backend.ok(out);
	}

	/**
	 * A copy of the object whose lists keep, at any depth, only the items for the city: those without an "area" and
	 * those whose area (a province, city or county id) holds the city; all of them for a city the server does not know.
	 */
	JsonObject forCity(JsonObject o, String city) {
		String[] l = lineage(city);
		JsonObject out = new JsonObject();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			JsonElement v = e.getValue();
			if (v.isJsonArray()) {
				JsonArray kept = new JsonArray();
				for (JsonElement i : v.getAsJsonArray()) {
					if (!i.isJsonObject()) {
						kept.add(i);
					} else if (l == null || !i.getAsJsonObject().has("area") || Arrays.asList(l).contains(i.getAsJsonObject().get("area").getAsString())) {
						kept.add(forCity(i.getAsJsonObject(), city));
					}
				}
				v = kept;
			} else if (v.isJsonObject()) {
				v = forCity(v.getAsJsonObject(), city);
			}
			out.add(e.getKey(), v);
		}
		return out;
	}

	/** Each show of the home feed with "1" when the caller (zyzid) has liked it. */
	Object showLikes(Backend.Req r) {
		JsonArray out = new JsonArray();
		for (JsonElement e : store.list("shows")) {
			String id = e.getAsJsonObject().get("topicid").getAsString();
			out.add(Backend.obj("topicid", id, "click", CommentHandler.has(store, "clicks", r.p("zyzid"), "card_show", id) ? "1" : "0"));
		}
		return Backend.ok(Backend.obj("weiboClickList", out));
	}

	/** The items whose county lies in the area (any level); all of them for an area the server does not know. */
	List<JsonObject> inCity(JsonArray items, String area) {
		List<JsonObject> out = new ArrayList<>();
		boolean known = lineage(area) != null;
		for (JsonElement e : items) {
			String[] l = lineage(e.getAsJsonObject().get("county").getAsString());
			if (!known || (l != null && (l[0].equals(area) || l[1].equals(area) || l[2].equals(area)))) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	static <T> List<T> page(List<T> items, Backend.Req r) {
		int size = Math.max(1, r.i("pagesize", 10)), page = Math.max(1, r.i("page", 1));
		int from = Math.min(items.size(), (page - 1) * size);
		return new ArrayList<>(items.subList(from, Math.min(items.size(), from + size)));
	}

	/** Recruiting activities of the area, nearest first, each with its distance from the caller. */
	Object activities(Backend.Req r) {
		List<JsonObject> list = new ArrayList<>();
		double lat = parse(r.p("earth_lat")), lng = parse(r.p("earth_lng"));
		for (JsonObject a : inCity(store.list("activities"), r.p("city"))) {
			JsonObject o = a.deepCopy();
			double km = distanceKm(lat, lng, a.get("lat").getAsDouble(), a.get("lng").getAsDouble());
			o.addProperty("distance", String.format("%.1fkm", km));
			o.addProperty("km", km);
			o.add("url_param", Backend.obj("id", a.get("id").getAsString()));
			list.add(o);
		}
		list.sort((x, y) -> Double.compare(x.get("km").getAsDouble(), y.get("km").getAsDouble()));
		for (JsonObject o : list) {
			o.remove("km");
		}
		return Backend.ok(page(list, r));
	}

	/**
	 * Activities of the most specific area given (county, else city, else province; all when none), of the category,
	 * recruiting now (status 2), whose title holds search_title; ordered by ordertype (1 or none: nearest first from
	 * earth_lat/lng, 2: newest recruitment, 3: most signed up); paged; with the filters' choices.
	 */
	Object activityList(Backend.Req r) {
		String area = !r.p("county").isEmpty() ? r.p("county") : !r.p("city").isEmpty() ? r.p("city") : r.p("province");
		double lat = parse(r.p("earth_lat")), lng = parse(r.p("earth_lng"));
		long now = System.currentTimeMillis() / 1000;
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : store.list("activities")) {
			JsonObject a = e.getAsJsonObject();
			String[] l = lineage(a.get("county").getAsString());
			if ((!area.isEmpty() && (l == null || !Arrays.asList(l).contains(area)))
					|| (!r.p("category").isEmpty() && !r.p("category").equals(ActivityHandler.s(a, "category")))
					|| ("2".equals(r.p("status")) && (a.get("recruit_start_time").getAsLong() > now || a.get("recruit_finish_time").getAsLong() < now))
					|| !a.get("title").getAsString().contains(r.p("search_title"))) {
				continue;
			}
			double m = distanceKm(lat, lng, a.get("lat").getAsDouble(), a.get("lng").getAsDouble()) * 1000;
			list.add(Backend.obj("id", a.get("id").getAsString(), "title", a.get("title").getAsString(), "thumb", a.get("thumb").getAsString(),
					"county", areaName(a.get("county").getAsString()), "distance", String.format("%.0f", m), "m", m,
					"signup_people", a.get("signupPeople").getAsString(), "recruit_people", a.get("recruitPeople").getAsString(),
					"recruit_start_time", a.get("recruit_start_time").getAsLong() * 1000, "recruit_finish_time", a.get("recruit_finish_time").getAsLong() * 1000,
					"deptheadurl", "", "deptid", a.get("organiser").getAsString(), "deptIsConfirm", 1));
		}
		String order = r.p("ordertype");
		list.sort("2".equals(order) ? (x, y) -> Long.compare(y.get("recruit_start_time").getAsLong(), x.get("recruit_start_time").getAsLong())
				: "3".equals(order) ? (x, y) -> Integer.compare(y.get("signup_people").getAsInt(), x.get("signup_people").getAsInt())
				: (x, y) -> Double.compare(x.get("m").getAsDouble(), y.get("m").getAsDouble()));
		for (JsonObject o : list) {
			o.remove("m");
		}
		Map<String, Object> m = Backend.ok(page(list, r));
		m.put("ordertype", store.object("activityFilters").get("ordertype"));
		m.put("category", store.object("activityFilters").get("category"));
		return m;
	}

	/** The name of an area id (any level), or "". */
	String areaName(String id) {
		for (JsonElement p : store.list("areas")) {
			JsonObject prov = p.getAsJsonObject();
			if (prov.get("id").getAsString().equals(id)) {
				return prov.get("name").getAsString();
			}
			for (JsonElement c : prov.getAsJsonArray("city")) {
				if (c.getAsJsonObject().get("id").getAsString().equals(id)) {
					return c.getAsJsonObject().get("name").getAsString();
				}
				for (JsonElement s : c.getAsJsonObject().getAsJsonArray("sub")) {
					if (s.getAsJsonObject().get("id").getAsString().equals(id)) {
						return s.getAsJsonObject().get("name").getAsString();
					}
				}
			}
		}
		return "";
	}

	/**
	 * Charity news of the city (items with an area) and the category, whose title holds search_title (with a zyzid: that
	 * author's, MyArticleReleaseFragment), newest first, paged.
	 */
	Object newsList(Backend.Req r) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : forCity(Backend.obj("news", store.list("news")), r.p("city")).getAsJsonArray("news")) {
			JsonObject n = e.getAsJsonObject();
			if ((r.p("categoryid").isEmpty() || r.p("categoryid").equals(n.get("categoryid").getAsString()))
					&& n.get("title").getAsString().contains(r.p("search_title")) && (r.p("zyzid").isEmpty() || r.p("zyzid").equals(ActivityHandler.s(n, "zyzid")))) {
				list.add(Backend.obj("id", n.get("id").getAsString(), "title", n.get("title").getAsString(), "author", n.get("author").getAsString(),
						"visits", n.get("visits").getAsString(), "tags", n.get("tags").getAsString(), "tags_color", n.get("tags_color").getAsString(),
						"thumb", n.get("thumb").getAsString(), "url", ""));
			}
		}
		return status(page(list, r));
	}

	/** Articles of a category (cid) for the city (items with an area), paged; with errCode and status, as the callers' beans read. */
	Object articles(Backend.Req r) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : forCity(Backend.obj("articles", store.list("articles")), r.p("city")).getAsJsonArray("articles")) {
			if (r.p("cid").isEmpty() || r.p("cid").equals(e.getAsJsonObject().get("cid").getAsString())) {
				list.add(e.getAsJsonObject());
			}
		}
		Map<String, Object> m = Backend.ok(page(list, r));
		m.put("status", true);
		return m;
	}

	/** A featured activity with its likes (the caller's and their count), tags, facts and action button. */
	Object boutique(Backend.Req r) {
		JsonObject b = store.find("boutiques", "id", r.p("id"));
		if (b == null) {
			return Backend.fail("0001", "该活动不存在");
		}
		String id = b.get("id").getAsString();
		Map<String, Object> m = status(Backend.obj("id", id, "page_title", b.get("name").getAsString(), "name", b.get("name").getAsString(),
				"bg_thumb", b.get("thumb").getAsString(), "intro", b.get("intro").getAsString(), "tags", b.get("tags").getAsString(),
				"click_total", String.valueOf(CommentHandler.count(store, "clicks", "good_activity", id)),
				"is_click", CommentHandler.has(store, "clicks", r.p("zyzid"), "good_activity", id) ? "1" : "0",
				"button_name", b.get("button_name").getAsString(), "button_url", b.get("button_url").getAsString(),
				"button_url_param", Backend.obj("id", b.get("button_id").getAsString()), "content_url", "",
				"base_intro", b.get("base_intro"), "app_share", Backend.obj("title", b.get("name").getAsString(),
						"describe", b.get("intro").getAsString(), "thumb", b.get("thumb").getAsString(), "linkurl", "http://127.0.0.1:18080/share/good/" + id)));
		m.put("message", "成功");
		return m;
	}

	/** A charity news article, counted as read once more, with the caller's like and follow and its page. */
	Object news(Backend.Req r) {
		JsonObject n = store.find("news", "id", r.p("id"));
		if (n == null) {
			return Backend.fail("0001", "该资讯不存在");
		}
		String id = n.get("id").getAsString();
		synchronized (store) {
			n.addProperty("visits", String.valueOf(Integer.parseInt(n.get("visits").getAsString()) + 1));
		}
		Map<String, Object> m = status(Backend.obj("title", n.get("title").getAsString(),
				"is_click", CommentHandler.has(store, "clicks", r.p("zyzid"), "benefit_news", id) ? 1 : 0,
				"is_follow", CommentHandler.has(store, "follows", r.p("zyzid"), "benefit_news", id) ? 1 : 0,
				"linkurl", "http://127.0.0.1:18080/share/news/" + id,
				"app_share", Backend.obj("title", n.get("title").getAsString(), "describe", n.get("author").getAsString(),
						"thumb", n.get("thumb").getAsString(), "linkurl", "http://127.0.0.1:18080/share/news/" + id)));
		m.put("message", "成功");
		return m;
	}

	/** A scanned code: safe (opened as a page) when it is a link whose host lies in a safe domain, else not. */
	Object scanJump(Backend.Req r) {
		String code = r.p("qrcode").trim();
		if (code.isEmpty()) {
			return Backend.fail("0001", "二维码内容为空");
		}
		String host;
		try {
			host = java.net.URI.create(code).getHost();
		} catch (IllegalArgumentException e) {
			host = null;
		}
		boolean safe = false;
		for (JsonElement e : store.object("basic").getAsJsonArray("safedomain")) {
			String domain = e.getAsJsonObject().get("name").getAsString();
			safe |= host != null && (host.equals(domain) || host.endsWith("." + domain));
		}
		return Backend.ok(Backend.obj("issafe", safe, "url", safe ? code : ""));
	}

	/** The special-area tab of a city: the index's banners and tiles, and the first items of the area. */
	Object specialArea(Backend.Req r) {
		JsonObject index = forCity(store.object("index"), r.p("city"));
		JsonObject d = new JsonObject();
		d.add("cityInfo", index.get("cityInfo"));
		d.add("scrollList", index.get("scrollList"));
		d.add("funList", index.get("functionNavList"));
		d.add("likeList", new JsonArray());
		List<JsonObject> items = specialItems(r.p("city"));
		d.add("specialList", Backend.GSON.toJsonTree(items.subList(0, Math.min(5, items.size()))));
		return Backend.ok(d);
	}

	/** The area's recruiting activities as special-area items. */
	List<JsonObject> specialItems(String area) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject a : inCity(store.list("activities"), area)) {
			String id = a.get("id").getAsString();
			out.add(Backend.obj("id", id, "title", a.get("title").getAsString(), "tag", a.get("tag").getAsString(),
					"thumb", a.get("thumb").getAsString(), "description", a.get("deptName").getAsString(),
					"dept_name", a.get("deptName").getAsString(), "dept_thumb", "", "sign_thumb", "", "url", a.get("url").getAsString(),
					"url_islogin", a.get("url_islogin").getAsString(), "androidversion", "", "url_param", Backend.obj("id", id),
					"app_share", Backend.obj("title", a.get("title").getAsString(), "describe", "", "linkurl", "", "thumb", "")));
		}
		return out;
	}

	/** The first pop-up ad for the city. */
	Object popAd(Backend.Req r) {
		JsonArray ads = forCity(Backend.obj("ads", store.list("popAds")), r.p("city")).getAsJsonArray("ads");
		return status(ads.size() == 0 ? null : ads.get(0));
	}

	static double parse(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	static Map<String, Object> status(Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", data != null);
		m.put("data", data);
		return m;
	}
}
