/*
 * Both directions build a fresh cipher from the same fixed key, so an encoded string decodes only
 * with this class. Failures such as bad Base64, wrong padding or a wrong key surface as exceptions
 * to the caller.
 */
package com.kaopu.supersdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) of UTF-8 text to Base64 and back, for the deep-attach parameter and
 * the saved passwords.
 */
public class DesUtil {

	/**
	 * DESKeySpec reads the first eight bytes of the key, and this string is exactly eight ASCII
	 * bytes, so the whole string is the key.
	 */
	private static final String KEY = "kpsuper8";

	public static String encode(String text) throws Exception {
		byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String decode(String text) throws Exception {
		byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
		return new String(data, StandardCharsets.UTF_8);
	}

	/**
	 * A new Cipher is made on every call, so encode and decode share no cipher state.
	 */
	private static Cipher cipher(int mode) throws Exception {
		DESKeySpec spec = new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
		return cipher;
	}
}
