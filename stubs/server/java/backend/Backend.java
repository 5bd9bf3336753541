// Stand-in backend for the app's servers (App.BASE_WEB_URL, VMS_URL, HU, IMG_UPLOAD_URL) and the com.yd ad service:
// the JDK's HTTP server and Gson, state in memory seeded from backend/data.json. Each endpoint path is the app's
// R.string path after the base URL's first segment (/base/, /vms/, /hu/, /img/); the ad service's paths are its own.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
	/**
	 * The app's base URLs point here (res/values strings); the ad service's ports follow CommConstant.API; 80 is the
	 * Qiniu SDK's upload host (zone0 over http), which the hosts file points here.
	 */
	public static final int[] PORTS = {18080, 8081, 8082, 80};
	/**
	 * The HTTPS hosts that com.yd names (its crash log on 10443, its content config on 443), at their own loopback
	 * address (the hosts file; 127.0.0.1:443 is the pay server's): a self-signed key (backend/tls.p12), whose
	 * certificate the JVM trusts through stubs/server/trust.p12 (-Djavax.net.ssl.trustStore).
	 */
	public static final int[] TLS_PORTS = {443, 10443};
	static final String TLS_ADDRESS = "127.0.0.2";
	static final Gson GSON = new GsonBuilder().serializeNulls().create();

	public interface Route {
		Object handle(Req req) throws Exception;
	}

	/** One request: its path, headers and parameters (query string, form or JSON body). */
	public static class Req {
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<>();
		public final Map<String, String> headers = new HashMap<>();
		public byte[] body = new byte[0];

		Req(String path) {
			this.path = path;
		}

		public String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public int i(String name, int def) {
			try {
				return Integer.parseInt(p(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		public String header(String name) {
			String v = headers.get(name.toLowerCase());
			return v == null ? "" : v;
		}
	}

	/** A reply with its own HTTP status and headers (a route's plain return value is answered with 200). */
	static class Reply {
		final int status;
		final Object body;
		final Map<String, String> headers = new LinkedHashMap<>();

		Reply(int status, Object body) {
			this.status = status;
			this.body = body;
		}
	}

	public final Store store;
	public final WalletHandler wallet;
	final Map<String, Route> routes = new HashMap<>();
	final List<HttpServer> servers = new ArrayList<>();

	public Backend(Store store) {
		this.store = store;
		new AccountHandler(this);
		HomeHandler home = new HomeHandler(this);
		new ActivityHandler(this);
		new CommentHandler(this);
		new GroupHandler(this, home);
		new AdServiceHandler(this);
		new UploadHandler(this);
		new ShowHandler(this);
		new MessageHandler(this);
		new RankHandler(this);
		wallet = new WalletHandler(this);
		new SignHandler(this);
		new ShopHandler(this, new PersonalHandler(this));
	}

	public static Backend start() throws IOException {
		Backend b = new Backend(Store.load());
		try {
			for (int port : PORTS) {
				HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
				s.createContext("/", b::serve);
				s.setExecutor(Executors.newCachedThreadPool());
				s.start();
				b.servers.add(s);
			}
			for (int port : TLS_PORTS) {
				HttpsServer s = HttpsServer.create(new InetSocketAddress(TLS_ADDRESS, port), 0);
				s.setHttpsConfigurator(new HttpsConfigurator(tls()));
				s.createContext("/", b::serve);
				s.setExecutor(Executors.newCachedThreadPool());
				s.start();
				b.servers.add(s);
			}
			b.wallet.notices.start();
		} catch (IOException e) {
			b.stop();
			throw e;
		}
		return b;
	}

	static SSLContext tls() throws IOException {
		try (InputStream in = Backend.class.getResourceAsStream("/backend/tls.p12")) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, "changeit".toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, "changeit".toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			return context;
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public void stop() {
		for (HttpServer s : servers) {
			s.stop(0);
		}
		wallet.notices.stop();
	}

	void route(String path, Route r) {
		routes.put(path, r);
	}

	/**
	 * Finds the route: the whole path (a route of one server, e.g. "base/zyz/login", or of the ad service), else the
	 * path after its first segment (the base URL's /base/, /vms/ ...), which all the app's servers share, else the route
	 * of the path's folder (e.g. "share/news/" for share/news/n1).
	 */
	Route find(String path) {
		String p = path.startsWith("/") ? path.substring(1) : path;
		Route r = routes.get(p);
		if (r == null && p.indexOf('/') > 0) {
			r = routes.get(p.substring(p.indexOf('/') + 1));
		}
		if (r == null && p.indexOf('/') > 0) {
			r = routes.get(p.substring(0, p.lastIndexOf('/') + 1));
		}
		return r;
	}

	void serve(HttpExchange ex) throws IOException {
		Req req = new Req(ex.getRequestURI().getPath());
		for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
			req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
		}
		parseForm(ex.getRequestURI().getRawQuery(), req.params);
		req.body = readAll(ex.getRequestBody());
		String type = req.header("Content-Type");
		String text = new String(req.body, StandardCharsets.UTF_8);
		if (type.contains("json") || text.trim().startsWith("{")) {
			try {
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
					req.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
				}
			} catch (RuntimeException ignored) {
				// not a JSON object: the route reads the body itself
			}
		} else if (type.contains("x-www-form-urlencoded")) {
			parseForm(text, req.params);
		}
		Route r = find(req.path);
		int status = 200;
		byte[] out;
		try {
			Object reply = r == null ? null : r.handle(req);
			if (reply instanceof Reply) {
				status = ((Reply) reply).status;
				for (Map.Entry<String, String> h : ((Reply) reply).headers.entrySet()) {
					ex.getResponseHeaders().set(h.getKey(), h.getValue());
				}
				reply = ((Reply) reply).body;
			}
			if (r == null) {
				status = 404;
				out = ("no route " + req.path).getBytes(StandardCharsets.UTF_8);
			} else if (reply instanceof byte[]) {
				out = (byte[]) reply;
			} else {
				out = (reply instanceof String ? (String) reply : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		if (!ex.getResponseHeaders().containsKey("Content-Type")) {
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		}
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	static void parseForm(String s, Map<String, String> into) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
			into.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
	}

	/** The envelope that the app's beans read: errCode "0000" is success. */
	static Map<String, Object> ok(Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("errCode", "0000");
		m.put("message", "成功");
		m.put("data", data);
		return m;
	}

	static Map<String, Object> fail(String code, String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("errCode", code);
		m.put("message", msg);
		m.put("data", null);
		return m;
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int k = 0; k < kv.length; k += 2) {
			o.add((String) kv[k], GSON.toJsonTree(kv[k + 1]));
		}
		return o;
	}
}
