/*
 * Encrypts and decrypts strings with a process-wide AES/CBC key and IV, and carries ciphertext as
 * URL-safe, unwrapped Base64. setKey must be called first. Without both values, or on any cipher
 * or decode failure, each method returns an empty string and only logs the error.
 */
package com.yd.config.utils;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 上报与请求数据的AES加解密（AES/CBC/PKCS5Padding，结果为URL安全的Base64）。
 * 密钥和向量由 YdConfig 初始化时传入，未设置时不加密，返回空串。
 */
public class AdAESUtils {

	/**
	 * Volatile so that the double-checked locking in getInstance never hands out a partly built
	 * object.
	 */
	private static volatile AdAESUtils instance;
	private byte[] key;
	private byte[] iv;

	public static AdAESUtils getInstance() {
		if (instance == null) {
			synchronized (AdAESUtils.class) {
				if (instance == null) {
					instance = new AdAESUtils();
				}
			}
		}
		return instance;
	}

	public void setKey(String key, String iv) {
		// A null or empty argument clears the value. AES needs 16, 24 or 32 key bytes and a
		// 16-byte IV, else cipher init throws and the exception is caught.
		this.key = TextUtils.isEmpty(key) ? null : key.getBytes();
		this.iv = TextUtils.isEmpty(iv) ? null : iv.getBytes();
	}

	public String encryptSafeUrlData(String content) {
		if (content == null || key == null || iv == null) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			byte[] data = cipher.doFinal(content.getBytes("UTF-8"));
			return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
		} catch (Exception e) {
			LogcatUtil.e("YdSDK-AES", "encrypt failed: " + e.getMessage());
			return "";
		}
	}

	public String decryptSafeUrlData(String content) {
		if (content == null || key == null || iv == null) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			byte[] data = cipher.doFinal(Base64.decode(content, Base64.URL_SAFE | Base64.NO_WRAP));
			return new String(data, "UTF-8");
		} catch (Exception e) {
			LogcatUtil.e("YdSDK-AES", "decrypt failed: " + e.getMessage());
			return "";
		}
	}
}
