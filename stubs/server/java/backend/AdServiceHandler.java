// Stand-in backend: the com.yd ad service (CommConstant.API): media config for an ad place, the report logs,
// and a placeholder creative image.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

import javax.imageio.ImageIO;

class AdServiceHandler {
	private final Store store;

	AdServiceHandler(Backend b) {
		store = b.store;
		b.route("yd3/mediaconfig/v/3", this::config);
		for (String log : new String[]{"yd3/log/v/3", "log/newMimpr/v3", "log/newImprEffect/v/3", "log/newMclick/v3",
				"log/newErrorLog/v3", "log/newVideoEnd", "log/newDau"}) {
			b.route(log, r -> report(log, r));
		}
		b.route("ad/placeholder.png", r -> placeholder());
		b.route("ad/landing", r -> "<html><head><title>" + r.p("creative") + "</title></head><body></body></html>");
	}

	/**
	 * The config of the ad place named by mid: its own creatives when the place serves them ("serve": "creative"),
	 * else the networks that it rations by weight; ret -1 for a place the service does not know. Of its creatives it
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
		reply.addProperty("tipUrl", "");
		reply.add("adInfos", creatives);
		reply.add("advertiser", creative ? new JsonArray() : place.get("advertiser"));
		return reply;
	}

	/** Keeps each report (impression, click, error ...) with the log that it went to and its parameters. */
	Object report(String log, Backend.Req r) {
		JsonObject e = new JsonObject();
		e.addProperty("log", log);
		e.add("params", Backend.GSON.toJsonTree(r.params));
		e.addProperty("body", new String(r.body, java.nio.charset.StandardCharsets.UTF_8));
		synchronized (store) {
			store.list("adReports").add(e);
		}
		return Backend.obj("ret", "0");
	}

	static byte[] placeholder() throws Exception {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x1e88e5));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
