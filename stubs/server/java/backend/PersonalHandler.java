// Stand-in backend: the me tab (the volunteer's index, profile and its edits, volunteer card, QR code), the volunteer's
// hours, points and honour hours, their own lists (sign-ups, sign-ins, organisations, follows, comments, articles) and
// the settings' routes, and their contributions (投稿). Profile fields are kept on the store's users; credited hours come
// from the "signs" list.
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
		b.route("zyz/update_info", this::updateInfo);
		b.route("card/activity_hours_list_new", this::creditHours);
		b.route("new/zyz_history_hours", this::honourHours);
		b.route("volunteer/hours_detail", this::hoursDetail);
		b.route("zyz/points", this::pointsList);
		b.route("recruit/myList", this::mySignUps);
		b.route("activity/myList", this::mySigns);
		b.route("pro/test_access", r -> {
			JsonObject u = store.find("users", "zyzid", r.p("zyzid"));
			return u != null && u.has("test_access") && u.get("test_access").getAsBoolean() ? Backend.ok(null) : Backend.fail("0001", "无测试权限");
		});
		b.route("zyz/follow_list", this::followList);
		b.route("zyz/qr_code", this::qrCode);
		b.route("v/card_text", r -> store.userOfToken(r.p("token")) == null ? Backend.fail("1001", "登录已失效，请重新登录")
				: Backend.ok(Backend.obj("desc", s(store.object("me"), "vcard_desc"))));
		b.route("zyz/qr_image", this::qrImage);
		b.route("zyz/volunteer-card", this::cardImage);
		b.route("update/head_img", this::updateHeadImg);
		b.route("zyz/avatar", this::avatar);
		b.route("contribute/list", this::contributions);
		b.route("contribute/add", this::contribute);
		b.route("help/url", r -> Backend.ok(Backend.obj("url", s(store.object("me"), "help_" + r.p("constant")))));
		// the same route as AccountHandler's manual review (logged out, types 1 and 2): logged in, types 4 and 6 are the user's own
		Backend.Route appeal = b.routes.get("volunteer/uploadIdPhoto");
		b.route("volunteer/uploadIdPhoto", r -> r.p("type").equals("4") || r.p("type").equals("6") ? idPhoto(r) : appeal.handle(r));
		b.route("volunteer/uploadIdPhoto_confirming", this::idPhotoConfirming);
	}

	/**
	 * A logged-in volunteer's pictures for review, kept on the user as "idphoto" + type with status 0 (1 passed, 2 refused,
	 * with remark, authusername, authtime): type 4 the real-name check (name, the ID photo uploaded through Qiniu; the
	 * profile then shows it under review, iscertification 2), type 6 a new face (the hand-held ID photo and the face).
	 */
	Object idPhoto(Backend.Req r) {
		JsonObject u = store.userOfToken(r.p("token"));
		String pic = r.p("picpath");
		if (u == null) {
			return Backend.fail("1001", "登录已失效，请重新登录");
		}
		if (r.p("name").trim().isEmpty()) {
			return Backend.fail("0001", "请输入姓名");
		}
		if (!uploaded(pic) || r.p("type").equals("6") && r.p("base64Image").isEmpty()) {
			return Backend.fail("0001", "请上传证件照");
		}
		u.add("idphoto" + r.p("type"), Backend.obj("name", r.p("name").trim(), "picpath", pic, "face", r.p("base64Image").replaceAll("\\s", ""),
				"status", 0, "remark", "", "authusername", "", "authtime", ""));
		if (r.p("type").equals("4")) {
			u.addProperty("iscertification", 2);
		}
		return Backend.ok(null);
	}

	/** IdCardConfirmBean: the user's last pictures of the type for review (without the face) and their review. */
	Object idPhotoConfirming(Backend.Req r) {
		JsonObject u = store.userOfToken(r.p("token"));
		JsonObject p = u == null ? null : u.getAsJsonObject("idphoto" + r.p("type"));
		if (u == null) {
			return Backend.fail("1001", "登录已失效，请重新登录");
		}
		if (p == null) {
			return Backend.fail("0002", "暂无提交记录");
		}
		JsonObject d = p.deepCopy();
		d.remove("face");
		return Backend.ok(d);
	}

	/** Fields of zyz_update_info that the profile keeps, by the user's own field names. */
	static final String[][] PROFILE = {{"nickname", "nickname"}, {"description", "description"}, {"username", "username"},
			{"real_name", "name"}, {"tel", "tel"}, {"qq", "qq"}, {"current_address", "address"}, {"unit", "unit"},
			{"studentid", "studentid"}, {"sex", "sex"}, {"avatar", "headimgurl"}, {"freetime", "freetime"}, {"label", "label"},
			{"servicearea", "servicearea"}, {"service_direction", "service_direction"}, {"mobile", "mobile"}};

	/**
	 * Saves the fields that the request fills (the app sends the others empty); a new mobile must be one whose SMS code
	 * was checked (mobile_code, AccountHandler) and that no other user has; nothing filled is refused.
	 */
	Object updateInfo(Backend.Req r) {
		JsonObject u = store.find("users", "zyzid", r.p("zyzid"));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", false);
		if (u == null) {
			m.put("message", "志愿者不存在");
			return m;
		}
		JsonObject set = new JsonObject();
		for (String[] f : PROFILE) {
			if (!r.p(f[0]).isEmpty()) {
				set.add(f[1], new com.google.gson.JsonPrimitive(r.p(f[0])));
			}
		}
		for (String list : new String[]{"freetime", "servicearea"}) { // comma-separated; kept as all_info lists them
			if (set.has(list)) {
				JsonArray items = new JsonArray();
				for (String v : r.p(list).split(",")) {
					items.add(list.equals("freetime") ? new com.google.gson.JsonPrimitive(v) : Backend.obj("_id", v));
				}
				set.add(list, items);
			}
		}
		if (set.size() == 0) {
			m.put("message", "修改的内容不能为空");
			return m;
		}
		if (set.has("mobile") && !r.p("mobile").equals(s(u, "mobile"))) { // a screen that sends the whole profile keeps its own
			JsonObject other = store.find("users", "mobile", r.p("mobile"));
			if (other != null && other != u) {
				m.put("message", "该手机号已被使用");
				return m;
			}
			if (!store.verified.contains(r.p("mobile"))) {
				m.put("message", "请先验证手机号码");
				return m;
			}
		}
		for (Map.Entry<String, JsonElement> e : set.entrySet()) {
			u.add(e.getKey(), e.getValue());
		}
		m.put("status", true);
		m.put("message", "修改成功");
		return m;
	}

	/** The volunteer's signs of a year that are signed out (seconds in the store, milliseconds to the app). */
	List<JsonObject> signsOfYear(String zyzid, String year) {
		List<JsonObject> out = new ArrayList<>();
		java.util.Calendar c = java.util.Calendar.getInstance();
		for (JsonObject o : mine("signs", "zyzid", zyzid)) {
			c.setTimeInMillis(o.get("sign_time").getAsLong() * 1000);
			if (o.get("signout_time").getAsLong() > 0 && (year.isEmpty() || String.valueOf(c.get(java.util.Calendar.YEAR)).equals(year))) {
				out.add(o);
			}
		}
		return out;
	}

	/** Credit hours of a year (NewGYHoursData): each signed-out sign with its hours; status "false" when there are none. */
	Object creditHours(Backend.Req r) {
		List<JsonObject> signs = signsOfYear(r.p("zyzid"), r.p("year"));
		double year = 0;
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject o : signs) {
			year += o.get("hours").getAsDouble();
			rows.add(Backend.obj("_id", s(o, "id"), "activityname", s(o, "title"), "value", num(o.get("hours").getAsDouble()),
					"signintime", o.get("sign_time").getAsLong() * 1000, "signouttime", o.get("signout_time").getAsLong() * 1000,
					"isface", "1".equals(s(o, "isface")) ? 1 : 0, "authstatus", o.has("forced") && o.get("forced").getAsBoolean() ? 2 : 1,
					"offsettotal", 0, "sourcekey", "", "is_evaluate", "0"));
		}
		Map<String, Object> m = Backend.ok(HomeHandler.page(rows, r.i("rows", 10) > 0 ? pageReq(r, "rows") : r));
		m.put("status", String.valueOf(!((List<?>) m.get("data")).isEmpty()));
		m.put("hours", num(year));
		m.put("totoalcount", num(hours(r.p("zyzid"), "signs")));
		return m;
	}

	/** The request with its page size under the name that HomeHandler.page reads. */
	static Backend.Req pageReq(Backend.Req r, String sizeName) {
		Backend.Req q = new Backend.Req(r.path);
		q.params.putAll(r.params);
		q.params.put("pagesize", r.p(sizeName));
		return q;
	}

	/** A list's reply: one page of the rows; status false and "暂无数据" when the page has none. */
	static Map<String, Object> pageReply(List<JsonObject> rows, Backend.Req r) {
		List<JsonObject> page = HomeHandler.page(rows, r);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", !page.isEmpty());
		m.put("message", page.isEmpty() ? "暂无数据" : "成功");
		m.put("data", page);
		return m;
	}

	/** Whether a picture's address names a file uploaded through Qiniu (its last segment is the file key). */
	boolean uploaded(String url) {
		return store.files.containsKey(url.substring(url.lastIndexOf('/') + 1));
	}

	/**
	 * Honour hours (HistoryUrl): the volunteer's records, paged; errCode 0001 when a page has none. The app reads the total
	 * (totoalcount) as an int: the honour hours rounded to whole hours (the me tab's counter shows them as they are).
	 */
	Object honourHours(Backend.Req r) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject o : mine("honours", "zyzid", r.p("zyzid"))) {
			JsonObject row = o.deepCopy();
			row.addProperty("_id", s(o, "id"));
			rows.add(row);
		}
		List<JsonObject> page = HomeHandler.page(rows, r);
		Map<String, Object> m = page.isEmpty() ? Backend.fail("0001", "暂无数据") : Backend.ok(page);
		m.put("totoalcount", Math.round(hours(r.p("zyzid"), "honours")));
		return m;
	}

	/** One record: a sign (type creditduration, HoursDetailBean) or an honour record (hisduration, RongyuDetailBean). */
	Object hoursDetail(Backend.Req r) {
		if ("hisduration".equals(r.p("type"))) {
			JsonObject o = store.find("honours", "id", r.p("id"));
			if (o == null) {
				return Backend.fail("0002", "记录不存在");
			}
			return Backend.ok(Backend.obj("createtime", o.get("create_time").getAsLong(), "volunteername", s(o, "volunteername"),
					"createUserName", s(o, "createUser"), "deptname", s(o, "deptname"), "reason", s(o, "reason"),
					"activityid", s(o, "activityId"), "activityname", s(o, "activityName"), "value", s(o, "hours"),
					"status", o.get("status").getAsInt(), "picpath", s(o, "picpath"), "deleteTime", "", "deleteReason", ""));
		}
		JsonObject o = store.list("signs") == null ? null : store.find("signs", "id", r.p("id"));
		if (o == null) {
			return Backend.fail("0002", "记录不存在");
		}
		JsonObject u = store.find("users", "zyzid", s(o, "zyzid"));
		return Backend.ok(Backend.obj("_id", s(o, "id"), "volunteerid", s(o, "zyzid"), "volunteername", u == null ? "" : s(u, "name"),
				"activityid", s(o, "card_activityid"), "activityname", s(o, "title"), "signintime", o.get("sign_time").getAsLong() * 1000,
				"signouttime", o.get("signout_time").getAsLong() * 1000, "authstatus", "1", "reason", "", "authtime", "",
				"authuserid", "", "authusername", "", "value", o.get("hours").getAsDouble(), "offsettotal", "0", "isface",
				"1".equals(s(o, "isface")) ? 1 : 0, "authreason", "", "offsetTime", "", "offsetReason", "", "is_evaluate", "0",
				"evaluate_id", "", "sourcekey", ""));
	}

	/** Points of a year (Points; this year when none is sent): credited at sign-outs and the points records, paged; the balance. */
	Object pointsList(Backend.Req r) {
		List<JsonObject> rows = new ArrayList<>();
		double year = 0;
		String y = r.p("year").isEmpty() ? String.valueOf(java.time.Year.now()) : r.p("year");
		for (JsonObject o : signsOfYear(r.p("zyzid"), y)) {
			if (o.get("points").getAsDouble() != 0) {
				rows.add(Backend.obj("title", s(o, "title"), "create_time", o.get("signout_time").getAsLong(), "start_time",
						o.get("sign_time").getAsLong(), "finish_time", o.get("signout_time").getAsLong(), "mode", 1, "points", o.get("points").getAsDouble()));
				year += o.get("points").getAsDouble();
			}
		}
		for (JsonObject o : mine("pointRecords", "zyzid", r.p("zyzid"))) {
			if (String.valueOf(java.time.Instant.ofEpochSecond(o.get("create_time").getAsLong()).atZone(java.time.ZoneId.systemDefault()).getYear()).equals(y)) {
				rows.add(o);
				year += sign(o) * o.get("points").getAsDouble();
			}
		}
		Map<String, Object> m = pageReply(rows, r);
		m.put("year_points", num(year));
		m.put("totoalcount", Math.round(points(r.p("zyzid"))));
		m.put("qrcode_url", "");
		m.put("help_url", "");
		return m;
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

	/** Points credited at sign-outs and the points records of the volunteer (those spent taken off). */
	double points(String zyzid) {
		double sum = 0;
		for (JsonObject o : mine("signs", "zyzid", zyzid)) {
			sum += o.has("points") ? o.get("points").getAsDouble() : 0;
		}
		for (JsonObject o : mine("pointRecords", "zyzid", zyzid)) {
			sum += sign(o) * o.get("points").getAsDouble();
		}
		return sum;
	}

	/** -1 for a points record of points spent (mode 2, which GongyiBiAdapter lists with "-"), else 1. */
	static int sign(JsonObject record) {
		return record.get("mode").getAsInt() == 2 ? -1 : 1;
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

	/**
	 * The volunteer's follows of one type (the follows list that zyz_follow keeps), latest first, paged, each with the
	 * fields of its tab's bean: department, zyz (volunteers), benefit_news, recruit_activity, card_activity.
	 */
	Object followList(Backend.Req r) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject f : mine("follows", "zyzid", r.p("zyzid"))) {
			String id = s(f, "type_id");
			JsonObject row = null, o;
			switch (s(f, "type").equals(r.p("type")) ? r.p("type") : "") {
				case "department":
					o = store.find("departments", "id", id);
					row = o == null ? null : Backend.obj("id", id, "avatar", s(o, "avatar"), "name", s(o, "title"),
							"location", s(o, "location"), "hours", s(o, "hours"), "person", String.valueOf(mine("members", "departmentid", id).size()));
					break;
				case "zyz":
					o = store.find("users", "zyzid", id);
					row = o == null ? null : Backend.obj("id", id, "avatar", s(o, "headimgurl"), "name", s(o, "nickname"), "description", s(o, "description"));
					break;
				case "benefit_news":
					o = store.find("news", "id", id);
					row = o == null ? null : Backend.obj("id", id, "title", s(o, "title"), "thumb", s(o, "thumb"), "author", s(o, "author"), "visits", s(o, "visits"));
					break;
				case "recruit_activity":
					o = store.find("activities", "id", id);
					row = o == null ? null : Backend.obj("id", id, "name", s(o, "title"), "thumb", s(o, "thumb"),
							"follow_create_time", Long.parseLong(s(f, "create_time")));
					break;
				case "card_activity":
					o = store.find("cardActivities", "id", id);
					row = o == null ? null : Backend.obj("id", id, "name", s(o, "title"), "address", s(o, "address"),
							"create_time", Long.parseLong(s(f, "create_time")));
					break;
				default:
			}
			if (row != null) {
				rows.add(0, row);
			}
		}
		return pageReply(rows, r);
	}

	/** The volunteer's QR card (ErWerInfoRequest): the profile and the address of its QR picture. */
	Object qrCode(Backend.Req r) {
		JsonObject u = store.find("users", "zyzid", r.p("card_zyzid").isEmpty() ? r.p("zyzid") : r.p("card_zyzid"));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", u != null);
		m.put("message", u == null ? "志愿者不存在" : "成功");
		if (u != null) {
			String base = r.path.substring(0, r.path.indexOf('/', 1) + 1);
			m.put("data", Backend.obj("zyzid", s(u, "zyzid"), "nickname", s(u, "nickname"), "avatar", s(u, "headimgurl"),
					"description", s(u, "description"), "real_name", s(u, "name"), "credentials_no", s(u, "idcard"),
					"qr_code", "http://" + r.header("Host") + base + "zyz/qr_image?card_zyzid=" + s(u, "zyzid")));
		}
		return m;
	}

	/** The QR picture of a volunteer's card: the card's link (what the app's scanner opens as a name card), as a PNG. */
	Object qrImage(Backend.Req r) throws Exception {
		if (store.find("users", "zyzid", r.p("card_zyzid")) == null) {
			return new Backend.Reply(404, "no such volunteer");
		}
		com.google.zxing.common.BitMatrix qr = new com.google.zxing.qrcode.QRCodeWriter().encode("http://" + r.header("Host")
				+ "/card?card_zyzid=" + r.p("card_zyzid"), com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 300; y++) {
				img.setRGB(x, y, qr.get(x, y) ? 0 : 0xffffff);
			}
		}
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", out);
		Backend.Reply reply = new Backend.Reply(200, out.toByteArray());
		reply.headers.put("Content-Type", "image/png");
		return reply;
	}

	/**
	 * The card host's picture of the token's volunteer card (VCardActivity's front and reverse side). A stand-in for
	 * that host's drawing: one plain colour a side, so that the screen's two pictures load and differ.
	 */
	Object cardImage(Backend.Req r) throws Exception {
		if (store.userOfToken(r.p("token")) == null) {
			return new Backend.Reply(403, "not logged in");
		}
		return plainPicture(r.p("type").equals("reverse") ? 0xc0c0c0 : 0xd32f2f);
	}

	/** A PNG of one colour, where a stand-in draws no picture of its own. */
	static Backend.Reply plainPicture(int rgb) throws Exception {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(320, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(new java.awt.Color(rgb));
		g.fillRect(0, 0, 320, 200);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", out);
		Backend.Reply reply = new Backend.Reply(200, out.toByteArray());
		reply.headers.put("Content-Type", "image/png");
		return reply;
	}

	/** The card photo (AddVCardHeadIMGActivity): the address of a picture uploaded through Qiniu, kept as the token's user's. */
	Object updateHeadImg(Backend.Req r) {
		JsonObject u = store.userOfToken(r.p("token"));
		if (u == null) {
			return Backend.fail("1001", "登录已失效，请重新登录");
		}
		String url = r.p("url");
		if (!uploaded(url)) {
			return Backend.fail("0", "图片未上传");
		}
		u.addProperty("volcardHeadImageUrl", url);
		return Backend.ok(null);
	}

	/** The profile's avatar (PostAvatar): the address of a picture uploaded through Qiniu, kept as the volunteer's. */
	Object avatar(Backend.Req r) {
		JsonObject u = store.find("users", "zyzid", r.p("zyzid"));
		String url = r.p("avatar");
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", false);
		if (u == null || !uploaded(url)) {
			m.put("message", u == null ? "志愿者不存在" : "图片未上传");
			return m;
		}
		u.addProperty("headimgurl", url);
		m.put("status", true);
		m.put("message", "修改成功");
		m.put("avatar", url);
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

	/**
	 * The activities that the volunteer signed up for (the signups list, one row an activity), by tab: "" all, "0" under
	 * review (a sign-up without a check status), "1" passed, "2" refused, "3" ended.
	 */
	Object mySignUps(Backend.Req r) {
		List<JsonObject> rows = new ArrayList<>();
		List<String> seen = new ArrayList<>();
		long now = System.currentTimeMillis() / 1000;
		for (JsonObject o : mine("signups", "zyzid", r.p("zyzid"))) {
			JsonObject a = store.find("activities", "id", s(o, "id"));
			if (a == null || seen.contains(s(o, "id"))) {
				continue;
			}
			seen.add(s(o, "id"));
			String check = o.has("check_status") ? s(o, "check_status") : "0";
			boolean finished = a.has("act_finish_time") && a.get("act_finish_time").getAsLong() < now;
			String type = r.p("type");
			if (type.isEmpty() || (type.equals("3") ? finished : !finished && type.equals(check))) {
				rows.add(Backend.obj("id", s(a, "id"), "title", s(a, "title"), "thumb", s(a, "thumb"), "department_url", "",
						"distance", "", "location", s(a, "address"), "join_num", s(a, "signupPeople"), "recruit_people", s(a, "recruitPeople"),
						"is_finish", finished ? "1" : "0", "check_status", check, "tag", s(a, "tag")));
			}
		}
		return Backend.ok(HomeHandler.page(rows, pageReq(r, "rows")));
	}

	/** The card activities that the volunteer signed in to (the signs list), latest first, with their organisation's chat. */
	Object mySigns(Backend.Req r) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject o : mine("signs", "zyzid", r.p("zyzid"))) {
			JsonObject a = store.find("cardActivities", "id", s(o, "card_activityid"));
			JsonObject d = a == null ? null : store.find("departments", "title", s(a, "department_name"));
			String team = d == null ? "" : s(d, "groupid"); // the organising organisation's IM team
			rows.add(0, Backend.obj("card_activityid", s(o, "card_activityid"), "title", s(o, "title"), "address",
					a == null ? "" : s(a, "address"), "is_chat", team.isEmpty() ? "0" : "1", "groupid", team));
		}
		return Backend.ok(HomeHandler.page(rows, pageReq(r, "rows")));
	}

	/** MyArticleBean: the volunteer's contributions, latest first, paged, with their review status (0 under review, 1 used). */
	Object contributions(Backend.Req r) {
		List<JsonObject> rows = new ArrayList<>();
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (JsonObject o : mine("contributes", "zyzid", r.p("zyzid"))) {
			rows.add(0, Backend.obj("id", s(o, "id"), "title", s(o, "title"), "thumb", s(o, "thumb"), "status", s(o, "status"),
					"create_time", f.format(new java.util.Date(o.get("create_time").getAsLong() * 1000))));
		}
		return pageReply(rows, r);
	}

	/** SubmissionActivity: a logged-in volunteer's contribution, with a title and a text, kept under review. */
	Object contribute(Backend.Req r) {
		if (store.find("users", "zyzid", r.p("zyzid")) == null) {
			return Backend.fail("0001", "请先登录");
		}
		if (r.p("title").trim().isEmpty() || r.p("content").trim().isEmpty()) {
			return Backend.fail("0002", r.p("title").trim().isEmpty() ? "请输入标题" : "请输入正文内容");
		}
		store.list("contributes").add(Backend.obj("id", "ct" + (store.list("contributes").size() + 1), "zyzid", r.p("zyzid"),
				"title", r.p("title").trim(), "content", r.p("content").trim(), "thumb", "", "status", "0", "create_time", System.currentTimeMillis() / 1000));
		return Backend.ok(null);
	}
}