// Stand-in backend: the com.yd ad service (CommConstant.API): media config for an ad place, the self-served ad
// request (mview, AES-encrypted both ways with the key that the app's yd_aes_key / yd_aes_iv share), the report logs,
// the DAU report, the crash log, the channels' short-video content, a placeholder creative image and "AD" logo and a
// download ad's app; com.dorvanor's ad reports.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

class AdServiceHandler {
	private final Store store;

	AdServiceHandler(Backend b) {
		store = b.store;
		b.route("yd3/mediaconfig/v/3", this::config);
		b.route("yd3/mview/v/3", this::mview);
		b.route("task/thirdConfigure", this::contentConfig);
		b.route("log/newDau", this::dau);
		for (String log : new String[]{"yd3/log/v/3", "log/newMimpr/v3", "log/newImprEffect/v/3", "log/newMclick/v3",
				"log/newErrorLog/v3", "log/newVideoEnd", "bdadvance/report", "log/crash"}) {
			b.route(log, r -> report(log, r));
		}
		b.route("ad/placeholder.png", r -> placeholder());
		b.route("ad/placeholder.gif", r -> image("gif"));
		b.route("ad.png", r -> placeholder());
		b.route("ad/landing", r -> "<html><head><title>" + r.p("creative") + "</title></head><body></body></html>");
		b.route("ad/app.apk", r -> apk());
	}

	/**
	 * The config of the ad place named by mid: the networks that it rations by weight, and its own creatives when the
	 * place serves them ("serve": "creative"; the networks then make up a shortfall); ret -1 for a place the service does not know. Of its creatives it
	 * gives as many as adCount asks (one when not asked).
	 */
	Object config(Backend.Req r) {
		JsonObject place = store.object("adPlaces").getAsJsonObject(r.p("mid"));
		JsonObject reply = new JsonObject();
		if (place == null) {
			reply.addProperty("ret", "-1");
			reply.addProperty("msg", "unknown ad place " + r.p("mid"));
			return reply;
		}
		boolean creative = "creative".equals(place.get("serve").getAsString());
		reply.addProperty("ret", "0");
		reply.addProperty("uuid", UUID.randomUUID().toString());
		JsonArray creatives = new JsonArray();
		if (creative) {
			JsonArray all = place.getAsJsonArray("creatives");
			for (int i = 0; i < all.size() && i < Math.max(1, r.i("adCount", 1)); i++) {
				creatives.add(all.get(i));
			}
		}
		reply.addProperty("adCount", creative ? creatives.size() : Math.max(1, r.i("adCount", 1)));
		reply.addProperty("tipUrl", place.has("tipUrl") ? place.get("tipUrl").getAsString() : "");
		reply.add("adInfos", creatives);
		reply.add("advertiser", place.get("advertiser"));
		return reply;
	}

	/**
	 * The self-served ad request: data is the AES-encrypted request ({mid, adCount, ...}); the reply's data the
	 * encrypted {ret, adInfos} with as many of the place's creatives as asked, ret -1 when it has none or the request
	 * does not decrypt.
	 */
	Object mview(Backend.Req r) throws Exception {
		JsonObject ask;
		try {
			ask = com.google.gson.JsonParser.parseString(aes(Cipher.DECRYPT_MODE, r.p("data"))).getAsJsonObject();
		} catch (Exception e) {
			return Backend.obj("data", aes(Cipher.ENCRYPT_MODE, Backend.obj("ret", "-1", "msg", "bad request").toString()));
		}
		JsonObject place = store.object("adPlaces").getAsJsonObject(ask.has("mid") ? ask.get("mid").getAsString() : "");
		JsonObject reply = new JsonObject();
		JsonArray creatives = new JsonArray();
		int count = ask.has("adCount") ? ask.get("adCount").getAsInt() : 1;
		for (int i = 0; place != null && place.has("creatives") && i < place.getAsJsonArray("creatives").size() && i < count; i++) {
			creatives.add(place.getAsJsonArray("creatives").get(i));
		}
		reply.addProperty("ret", creatives.size() > 0 ? "0" : "-1");
		reply.add("adInfos", creatives);
		return Backend.obj("data", aes(Cipher.ENCRYPT_MODE, reply.toString()));
	}

	/** The short-video content of a channel (VideoContentManager): its network's app and place; ret -1 for a channel without one. */
	Object contentConfig(Backend.Req r) {
		JsonObject channels = store.object("adService").getAsJsonObject("contentChannels");
		JsonObject config = channels == null ? null : channels.getAsJsonObject(r.p("channel"));
		return config != null ? config : Backend.obj("ret", "-1", "msg", "no content for channel " + r.p("channel"));
	}

	/** The daily-active report: its data decrypts to the device's ids, which the service keeps. */
	Object dau(Backend.Req r) throws Exception {
		JsonObject e = new JsonObject();
		e.addProperty("log", "log/newDau");
		try {
			e.add("device", com.google.gson.JsonParser.parseString(aes(Cipher.DECRYPT_MODE, r.p("data"))));
		} catch (Exception bad) {
			return Backend.obj("ret", "-1", "msg", "bad data");
		}
		synchronized (store) {
			store.list("adReports").add(e);
		}
		return Backend.obj("ret", "0");
	}

	/** AES/CBC/PKCS5Padding with the shared key and IV (adService in data.json), URL-safe Base64 (AdAESUtils). */
	String aes(int mode, String text) throws Exception {
		JsonObject keys = store.object("adService");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(keys.get("aesKey").getAsString().getBytes(StandardCharsets.UTF_8), "AES"),
				new IvParameterSpec(keys.get("aesIv").getAsString().getBytes(StandardCharsets.UTF_8)));
		if (mode == Cipher.ENCRYPT_MODE) {
			return Base64.getUrlEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		}
		return new String(cipher.doFinal(Base64.getUrlDecoder().decode(text.trim())), StandardCharsets.UTF_8);
	}

	/** Keeps each report (impression, click, error ...) with the log that it went to and its parameters. */
	Object report(String log, Backend.Req r) throws Exception {
		JsonObject e = new JsonObject();
		e.addProperty("log", log);
		e.add("params", Backend.GSON.toJsonTree(r.params));
		if (r.params.size() == 1) {
			// com.yd.newsdk's reports: the whole query is the AES-encrypted event
			java.util.Map.Entry<String, String> q = r.params.entrySet().iterator().next();
			try {
				e.add("params", com.google.gson.JsonParser.parseString(aes(Cipher.DECRYPT_MODE, q.getKey() + (q.getValue().isEmpty() ? "" : "=" + q.getValue()))));
			} catch (Exception plain) {
				// a plain parameter
			}
		}
		e.addProperty("body", new String(r.body, java.nio.charset.StandardCharsets.UTF_8));
		synchronized (store) {
			store.list("adReports").add(e);
		}
		return Backend.obj("ret", "0");
	}

	/** The app that a download ad offers: a package file holding its (empty) manifest entry. */
	static byte[] apk() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			zip.closeEntry();
		}
		return out.toByteArray();
	}

	static byte[] placeholder() throws Exception {
		return image("png");
	}

	static byte[] image(String format) throws Exception {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x1e88e5));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, format, out);
		return out.toByteArray();
	}
}
