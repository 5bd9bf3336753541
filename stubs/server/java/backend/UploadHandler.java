// Stand-in backend: image upload routes (an upload token for Qiniu cloud storage, under a new file key) and Qiniu's
// form upload itself (a multipart POST to the upload host's root, which the hosts file points here).
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class UploadHandler {
	/** The stand-in's own storage account: not a Qiniu account, so Qiniu refuses its tokens. */
	static final String ACCESS_KEY = "standin";
	static final String SECRET_KEY = "standin-secret";
	static final String BUCKET = "october-img";

	private final Store store;

	UploadHandler(Backend b) {
		store = b.store;
		b.route("comm/upload_getToken", this::token);
		b.route("", this::put);
	}

	/**
	 * Qiniu's form upload: fields token, key, crc32 and file. A token that upload_getToken did not issue is refused as
	 * Qiniu does (401, {"error"}); else the file is kept under the token's key and the reply is Qiniu's {"hash","key"}.
	 */
	Object put(Backend.Req r) throws Exception {
		Map<String, byte[]> form = multipart(r);
		String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : "";
		String key = null;
		for (Map.Entry<String, String> e : store.uploads.entrySet()) {
			if (e.getValue().equals(token)) {
				key = e.getKey();
			}
		}
		Backend.Reply reply;
		if (key == null) {
			reply = new Backend.Reply(401, Backend.obj("error", "bad token"));
		} else if (form.containsKey("key") && !key.equals(new String(form.get("key"), StandardCharsets.UTF_8))) {
			reply = new Backend.Reply(403, Backend.obj("error", "key doesn't match with scope"));
		} else if (form.get("file") == null) {
			reply = new Backend.Reply(400, Backend.obj("error", "file is empty"));
		} else if (form.containsKey("crc32")
				&& !new String(form.get("crc32"), StandardCharsets.UTF_8).equals(String.valueOf(crc32(form.get("file"))))) {
			reply = new Backend.Reply(406, Backend.obj("error", "crc32 not match"));
		} else {
			store.files.put(key, form.get("file"));
			reply = new Backend.Reply(200, Backend.obj("hash", etag(form.get("file")), "key", key));
		}
		reply.headers.put("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
		return reply;
	}

	/** The parts of a multipart/form-data body by their field name. */
	private static Map<String, byte[]> multipart(Backend.Req r) {
		Map<String, byte[]> parts = new LinkedHashMap<>();
		String type = r.header("Content-Type");
		int at = type.indexOf("boundary=");
		if (at < 0) {
			return parts;
		}
		String boundary = "--" + type.substring(at + 9).replace("\"", "");
		String body = new String(r.body, StandardCharsets.ISO_8859_1); // one char per byte
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (end < 0 || name < 0 || name > end) {
				continue;
			}
			String field = part.substring(name + 6, part.indexOf('"', name + 6));
			String content = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			parts.put(field, content.getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	private static long crc32(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data);
		return crc.getValue();
	}

	/** Qiniu's file hash: SHA-1 of the file (up to one 4 MB block), else SHA-1 of its blocks' SHA-1s; a prefix byte. */
	private static String etag(byte[] data) throws Exception {
		int block = 4 * 1024 * 1024;
		ByteArrayOutputStream sums = new ByteArrayOutputStream();
		for (int off = 0; off < data.length || off == 0; off += block) {
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			sha1.update(data, off, Math.min(block, data.length - off));
			sums.write(sha1.digest());
		}
		byte[] sum = sums.size() == 20 ? sums.toByteArray() : MessageDigest.getInstance("SHA-1").digest(sums.toByteArray());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(sums.size() == 20 ? 0x16 : 0x96);
		out.write(sum);
		return b64(out.toByteArray());
	}

	/**
	 * A new file key of the asked type and a Qiniu-form upload token (access key, signature, put policy) for it, to a
	 * logged-in user only (the login token in the request's "token" header, which the app sends with every request).
	 */
	Object token(Backend.Req r) throws Exception {
		if (store.userOfToken(r.header("token")) == null) {
			return Backend.fail("1001", "登录已失效，请重新登录");
		}
		String type = r.p("fileType").isEmpty() ? "jpg" : r.p("fileType");
		String key = UUID.randomUUID().toString().replace("-", "") + "." + type;
		long deadline = System.currentTimeMillis() / 1000 + 3600;
		String policy = b64(("{\"scope\":\"" + BUCKET + ":" + key + "\",\"deadline\":" + deadline + "}").getBytes(StandardCharsets.UTF_8));
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		String token = ACCESS_KEY + ":" + b64(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8))) + ":" + policy;
		store.uploads.put(key, token);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("errCode", "0000");
		m.put("message", "成功");
		m.put("key", key);
		m.put("token", token);
		return m;
	}

	private static String b64(byte[] b) {
		return Base64.getUrlEncoder().encodeToString(b);
	}
}
