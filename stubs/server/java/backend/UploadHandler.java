// Stand-in backend: image upload routes (an upload token for Qiniu cloud storage, under a new file key).
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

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
	}

	/** A new file key of the asked type and a Qiniu-form upload token (access key, signature, put policy) for it. */
	Object token(Backend.Req r) throws Exception {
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
