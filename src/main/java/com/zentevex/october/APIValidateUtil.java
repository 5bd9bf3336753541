/*
 * A stateless helper that turns a parameter map and a secret into a hex signature, which callers
 * can compare with one they received.
 */
package com.zentevex.october;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口签名：参数按键名排序，拼成 key1=value1&key2=value2，用密钥做 HMAC-SHA1，结果为小写十六进制。
 * 请求参数与登录返回字段都用它加签、验签，调用方自己去掉签名字段本身。
 */
public class APIValidateUtil {
	private static final String ALGORITHM = "HmacSHA1";
	private static final String ENCODING = "UTF-8";

	public String computeSignature(Map<String, String> params, String secret) throws Exception {
		// Keys sort in natural String order, which is case-sensitive, so "B" comes before "a".
		// Values are not encoded, and a null value is written as the text null. For example, {b=2,
		// a=1} is signed as a=1&b=2.
		List<String> keys = new ArrayList<>(params.keySet());
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(key).append('=').append(params.get(key));
		}
		Mac mac = Mac.getInstance(ALGORITHM);
		mac.init(new SecretKeySpec(secret.getBytes(ENCODING), ALGORITHM));
		byte[] data = mac.doFinal(sb.toString().getBytes(ENCODING));
		StringBuilder hex = new StringBuilder();
		for (byte b : data) {
			// Masking each byte to 0..255 and formatting with %02x gives two lowercase digits per
			// byte, so the 20-byte MAC becomes 40 characters.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
