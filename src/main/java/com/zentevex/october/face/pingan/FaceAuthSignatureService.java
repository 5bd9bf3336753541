/*
 * Builds request headers and an HMAC-SHA256 signature for POST requests. genRequestHeader yields
 * content type, app id, device id and a millisecond timestamp. getSignature lowercases the given
 * headers' names into a map, then joins with newlines the method, the uri, the encoded sorted
 * params, sorted "name:value" header lines, the sorted header names and the body digest. That
 * string is hashed with SHA256Util, and the hash is HMAC'd with appkey and hex-encoded. Only the
 * headers in the list the caller passes are signed, so signing the list from genRequestHeader
 * covers its timestamp.
 */
package com.zentevex.october.face.pingan;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class FaceAuthSignatureService {

    private static final String ALGORITHM = "HmacSHA256";
    private static final String ENCODING = "UTF-8";
    private static final String httpMethod = "POST";
    private static Mac mac_temp = null;
    private String appid = "YOUR_APP_ID";
    private String appkey = "YOUR_APP_KEY";

    /**
     * Case-insensitive ordering shared by param and header sorting, so "X-Appid" sorts after
     * "content-type".
     */
    Comparator<String> cmp = new MyComparator();

    private String deviceid = "YOUR_DEVICE_ID";

    static {
        try {
            mac_temp = Mac.getInstance(ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public FaceAuthSignatureService() {
    }

    public List<Header> genRequestHeader() {
        List<Header> headers = new ArrayList<Header>();
        headers.add(new BasicHeader("Content-Type", "application/json;charset=utf-8"));
        headers.add(new BasicHeader("X-Appid", this.appid));
        headers.add(new BasicHeader("X-Deviceid", this.deviceid));
        // Read once per call, so a new list is needed for each request whose timestamp should be
        // current.
        headers.add(new BasicHeader("X-Timestamp", Long.toString(System.currentTimeMillis())));
        return headers;
    }

    // Canonical request: method, uri, sorted params, sorted headers, signed header names, body hash
    public String getSignature(String uri, Map<String, String> params, List<Header> listHeaders, String body) throws Exception {
        // Names that differ only in case collapse into one entry, and the later header's value
        // wins.
        Map<String, String> mapHeaders = this.convertListHeadersToMap(listHeaders);
        StringBuffer sb = new StringBuffer();
        sb.append(httpMethod).append("\n")
                .append(uri).append("\n")
                .append(this.getParamsValue(params)).append("\n")
                .append(this.getHeadersValue(mapHeaders)).append("\n")
                .append(this.getSignedHeaders(mapHeaders)).append("\n")
                .append(this.getBodyValue(body));
        // The HMAC is taken over this digest, not over the canonical string itself.
        String hash_data = SHA256Util.getSHA256StrJava(sb.toString());
        return computeSignature(this.appkey, hash_data);
    }

    /**
     * Returns "" for null or empty params. Otherwise keys are sorted case-insensitively and each
     * key and value is form-encoded, e.g. {b:"x y", a:"1"} gives "a=1&b=x+y".
     */
    private String getParamsValue(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuffer sb = new StringBuffer();
        if (params != null) {
            String[] keys = params.keySet().toArray(new String[0]);
            Arrays.sort(keys, cmp);

            for (String key : keys) {
                sb.append(percentUriEncode(key)).append("=").append(percentUriEncode(params.get(key))).append("&");
            }
        }
        // Drops the trailing "&" left by the loop.
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
    }

    private Map<String, String> convertListHeadersToMap(List<Header> headers) {
        Map<String, String> map = new HashMap<String, String>();
        for (Header header : headers) {
            map.put(header.getName().toLowerCase(), header.getValue());
        }
        return map;
    }

    /**
     * Values go in unencoded, giving lines such as "content-type:application/json;charset=utf-8"
     * joined by "\n" with no trailing newline.
     */
    private String getHeadersValue(Map<String, String> headers) throws UnsupportedEncodingException {
        String[] keys = headers.keySet().toArray(new String[0]);
        Arrays.sort(keys, cmp);
        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            sb.append(key.toLowerCase()).append(":").append(headers.get(key)).append("\n");
        }
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
    }

    /**
     * For the four generated headers this gives "content-type;x-appid;x-deviceid;x-timestamp".
     */
    private String getSignedHeaders(Map<String, String> headers) throws UnsupportedEncodingException {
        String[] keys = headers.keySet().toArray(new String[0]);
        Arrays.sort(keys, cmp);
        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            sb.append(key.toLowerCase()).append(";");
        }
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
    }

    /**
     * Lowercased after hashing, so the body digest has a single letter case whatever SHA256Util
     * returns.
     */
    private String getBodyValue(String body) {
        return SHA256Util.getSHA256StrJava(body).toLowerCase();
    }

    /**
     * A null value encodes to "", so a param with a null value still appears as "key=".
     */
    private String percentUriEncode(String value) throws UnsupportedEncodingException {
        return value != null ? URLEncoder.encode(value, ENCODING) : "";
    }

    /**
     * Builds a new Mac for each call, so calls share no Mac state. Key and message are both taken
     * as UTF-8 bytes.
     */
    private String computeSignature(String key, String stringToSign)
            throws Exception {
        Mac hmac_sha256 = Mac.getInstance(ALGORITHM);
        hmac_sha256.init(new SecretKeySpec(key.getBytes(ENCODING), ALGORITHM));
        byte[] signData = hmac_sha256.doFinal(stringToSign.getBytes(ENCODING));
        return SHA256Util.byte2Hex(signData);
    }

    /**
     * Keys equal apart from case compare as 0, and since Arrays.sort on objects is stable they
     * keep their input order.
     */
    public class MyComparator implements Comparator<String> {

        @Override
        public int compare(String arg0, String arg1) {
            return arg0.toLowerCase().compareTo(arg1.toLowerCase());
        }

    }


    /**
     * Computes the digest of "test" and discards it.
     */
    public static void main(String[] args) {
        new FaceAuthSignatureService().getBodyValue("test");
    }


}
