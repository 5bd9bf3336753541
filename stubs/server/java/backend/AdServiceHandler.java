// Stand-in backend: the com.yd ad service (CommConstant.API): media config for an ad place, the report logs,
// a placeholder creative image and a download ad's app; com.dorvanor's ad reports.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class AdServiceHandler {
	private final Store store;

	AdServiceHandler(Backend b) {
		store = b.store;
		b.route("yd3/mediaconfig/v/3", this::config);
		for (String log : new String[]{"yd3/log/v/3", "log/newMimpr/v3", "log/newImprEffect/v/3", "log/newMclick/v3",
				"log/newErrorLog/v3", "log/newVideoEnd", "log/newDau", "bdadvance/report"}) {
			b.route(log, r -> report(log, r));
		}
		b.route("ad/placeholder.png", r -> placeholder());
		b.route("ad/app.apk", r -> apk());
	}

	/**
	 * The config of the ad place named by mid: its own creatives when the place serves them ("serve": "creative"),
	 * else the networks that it rations by weight; ret -1 for a place the service does not know.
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
		reply.addProperty("adCount", 1);
		reply.addProperty("tipUrl", "");
		reply.add("adInfos", creative ? place.get("creatives") : new JsonArray());
		reply.add("advertiser", creative ? new JsonArray() : place.get("advertiser"));
		return reply;
	}

	/** Keeps each report (impression, click, error ...) with the log that it went to. */
	Object report(String log, Backend.Req r) {
		JsonObject e = new JsonObject();
		e.addProperty("log", log);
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
