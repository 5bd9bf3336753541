/*
 * Computes a salted MD5 digest: the content with its salt appended (null salt counts as empty) is
 * hashed as UTF-8 and printed as hex.
 */
package com.yd.config.utils;

import java.security.MessageDigest;

/**
 * 摘要工具
 */
public class Base64Utils {

	/**
	 * 内容加盐后的MD5，32位小写十六进制；内容为空时返回空串
	 */
	public static String md5(String content, String salt) {
		if (content == null) {
			return "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest((content + (salt == null ? "" : salt)).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff turns the signed byte into 0..255, so a byte of -1 prints as
				// ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
