// Stand-in backend: the wallet (pay server, App.HU's yfpay/* routes). It moves no real money: it keeps each user's
// wallet (status, bound cards, pay password, password-free flag, orders) and checks what the app sends.
package backend;

import com.google.gson.JsonObject;

class WalletHandler {
	private final Store store;

	WalletHandler(Backend b) {
		store = b.store;
		b.route("yfpay/isOpen", this::isOpen);
		b.route("yfpay/account_info", this::accountInfo);
		b.route("yfpay/account_logout", r -> store.tokens.remove(r.p("token")) != null
				? Backend.ok(null) : Backend.fail("1001", "登录已失效，请重新登录"));
	}

	/** The wallet of the token's user, or null (none opened yet). */
	JsonObject wallet(JsonObject user) {
		return store.find("wallets", "zyzid", AccountHandler.s(user, "zyzid"));
	}

	/** 0 not opened, 1 open, 2 closed, 3 locked after too many wrong pay passwords (until unlockTime), 4 to reactivate. */
	int status(JsonObject w) {
		if (w == null) {
			return 0;
		}
		if (w.get("unlockTime").getAsLong() > System.currentTimeMillis()) {
			return 3;
		}
		return w.has("react") && w.get("react").getAsBoolean() ? 4 : w.get("status").getAsInt();
	}

	Object isOpen(Backend.Req r) {
		JsonObject u = store.userOfToken(r.p("token"));
		if (u == null) {
			return Backend.fail("1001", "登录已失效，请重新登录");
		}
		JsonObject w = wallet(u);
		return Backend.ok(Backend.obj("status", status(w), "unlockTime", w == null ? "" : w.get("unlockTime").getAsString()));
	}

	/** The pay account: its id names the user's STOMP notice queues. */
	Object accountInfo(Backend.Req r) {
		JsonObject u = store.userOfToken(r.p("token"));
		if (u == null) {
			return Backend.fail("1001", "登录已失效，请重新登录");
		}
		return Backend.ok(Backend.obj("id", "wallet-" + AccountHandler.s(u, "zyzid")));
	}
}
