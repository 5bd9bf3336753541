/*
 * Hashes a string's UTF-8 bytes with SHA-256 and renders the 32-byte digest as 64 lowercase hex
 * characters via byte2Hex.
 */
package com.zentevex.october.face.pingan;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名用的SHA-256摘要与十六进制转换。
 */
public class SHA256Util {

	/**
	 * 字符串按UTF-8取SHA-256摘要，返回小写十六进制串。
	 */
	public static String getSHA256StrJava(String str) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
			return byte2Hex(messageDigest.digest(str.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions are rethrown unchecked, since every Java platform must
			// support SHA-256 and UTF-8.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 字节数组转成小写十六进制串，每个字节两位。
	 */
	public static String byte2Hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff makes a negative byte such as -1 format as ff instead of a
			// sign-extended value.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
