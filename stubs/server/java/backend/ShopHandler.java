// Stand-in backend: the points mall (goods by category, a goods' detail, orders paid with the user's points, the
// order list), the user's points (PersonalHandler.points; an order adds a points record of points spent), the Youzan
// shop's sign-in and the app-management server's statistics points (StatisticsPoint's host, which the hosts file points here).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

class ShopHandler {
	private final Store store;
	private final PersonalHandler personal;

	ShopHandler(Backend b, PersonalHandler personal) {
		store = b.store;
		this.personal = personal;
		b.route("shop/goods_category", r -> HomeHandler.status(store.list("goodsCategories")));
		b.route("shop/goods_list", this::goods);
		b.route("shop/goods_detail", r -> HomeHandler.status(store.find("goods", "goodsid", r.p("id"))));
		b.route("zyz/info", this::info);
		b.route("shop/goods_order", this::order);
		b.route("shop/goods_order_list", this::orders);
		b.route("youzan/login", this::youzanLogin);
		b.route("api/appcomm/RPOINT.do", this::statisticsPoint);
	}

	/** The goods of a category, a page of them. */
	Object goods(Backend.Req r) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : store.list("goods")) {
			if (r.p("categoryid").equals(e.getAsJsonObject().get("categoryid").getAsString())) {
				list.add(e.getAsJsonObject());
			}
		}
		return HomeHandler.status(HomeHandler.page(list, r));
	}

	/** PersonalInfo: the user's profile with the points to spend. */
	Object info(Backend.Req r) {
		JsonObject u = store.find("users", "zyzid", r.p("zyzid"));
		if (u == null) {
			return HomeHandler.status(null);
		}
		return HomeHandler.status(Backend.obj("zyzid", s(u, "zyzid"), "username", s(u, "name"), "nickname", s(u, "nickname"),
				"real_name", s(u, "name"), "mobile", s(u, "mobile"), "points", PersonalHandler.num(personal.points(s(u, "zyzid")))));
	}

	/**
	 * BuildOrder: amount pieces of a goods for the user's points. Refused for an unknown user or goods, a count below
	 * one, too little stock or too few points; else the stock is taken, the order kept and the points spent recorded (mode 2).
	 */
	Object order(Backend.Req r) {
		synchronized (store) {
			JsonObject u = store.find("users", "zyzid", r.p("zyzid"));
			JsonObject g = store.find("goods", "goodsid", r.p("goodsid"));
			int count = r.i("amount", 0);
			if (u == null) {
				return refuse("请先登录");
			}
			if (g == null || count < 1) {
				return refuse("商品不存在");
			}
			int price = (int) HomeHandler.parse(s(g, "points")), have = (int) personal.points(s(u, "zyzid"));
			if (g.get("amount").getAsInt() < count) {
				return refuse("库存不足");
			}
			if (have < price * count) {
				return refuse("益币不足");
			}
			long now = System.currentTimeMillis() / 1000;
			store.list("pointRecords").add(Backend.obj("zyzid", s(u, "zyzid"), "title", "公益商城兑换：" + s(g, "name"), "create_time", now,
					"start_time", now, "finish_time", now, "mode", 2, "points", price * count));
			g.addProperty("amount", g.get("amount").getAsInt() - count);
			store.list("goodsOrders").add(Backend.obj("zyzid", s(u, "zyzid"), "create_time", now,
					"amount", count, "goodsid", s(g, "goodsid"), "goodsname", s(g, "name"), "total_points", price * count,
					"points", s(g, "points"), "remark", r.p("remark"), "mobile", r.p("mobile"), "sponsor", s(g, "supporter"),
					"thumb", s(g, "thumb")));
			return Backend.obj("status", true, "message", "兑换成功！");
		}
	}

	/** GoodsOrder: the user's orders, newest first, of the year if one is given. */
	Object orders(Backend.Req r) {
		List<JsonObject> list = new ArrayList<>();
		SimpleDateFormat year = new SimpleDateFormat("yyyy");
		synchronized (store) {
			for (JsonElement e : store.list("goodsOrders")) {
				JsonObject o = e.getAsJsonObject();
				String y = year.format(new Date(o.get("create_time").getAsLong() * 1000));
				if (r.p("zyzid").equals(s(o, "zyzid")) && (r.p("year").isEmpty() || r.p("year").equals(y))) {
					list.add(0, o);
				}
			}
		}
		JsonObject reply = Backend.obj("status", true, "totoalcount", list.size());
		reply.add("data", Backend.GSON.toJsonTree(HomeHandler.page(list, r)));
		return reply;
	}

	/** The Youzan shop's session for the user (access token and its cookie); the user keeps the last one issued. */
	Object youzanLogin(Backend.Req r) {
		JsonObject u = store.find("users", "zyzid", r.p("zyzid"));
		if (u == null) {
			return Backend.fail("0001", "请先登录");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		JsonObject session = Backend.obj("access_token", token, "cookie_key", "open_cookie_" + s(u, "zyzid"), "cookie_value", "YZ" + token);
		u.addProperty("youzan_token", token);
		return Backend.ok(session);
	}

	/** StatisticsPoint: an event point of the user and their place, kept. */
	Object statisticsPoint(Backend.Req r) {
		synchronized (store) {
			store.list("statisticsPoints").add(Backend.obj("userid", r.p("userid"), "type", r.p("type"), "province", r.p("province"),
					"city", r.p("city"), "county", r.p("county")));
		}
		return Backend.ok(null);
	}

	private static JsonObject refuse(String message) {
		return Backend.obj("status", false, "message", message);
	}

	static String s(JsonObject o, String k) {
		return ActivityHandler.s(o, k);
	}
}
