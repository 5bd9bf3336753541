/*
 * Encrypts a string with AES under a fixed key made from KEY's UTF-8 bytes and returns Base64 text
 * without line breaks; any failure is printed and yields an empty string.
 */
package com.zentevex.october.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 支付相关的敏感字段（支付密码、卡号、证件号、手机号）在发送前用 AES/ECB/PKCS5Padding 加密，结果为 Base64 文本。
 * 密钥与服务端约定（这里为占位值）。
 */
public class AESUtils {
	private static final String KEY = "YOUR_AES_KEY_16B";

	public static String encrypt(String content) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// AES keys must be 16, 24 or 32 bytes, so the UTF-8 length of KEY decides the key
			// size.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
			byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
