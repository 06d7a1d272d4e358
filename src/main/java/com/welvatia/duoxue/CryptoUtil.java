package com.welvatia.duoxue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the signed request and reply payloads: AES/ECB/PKCS5Padding with the UTF-8 bytes
 * of a 16-character key, UTF-8 text, Base64 cipher text without line breaks. The backend uses
 * the same class.
 */
public class CryptoUtil {

	public static String encrypt(String plain, String key) {
		try {
			return Base64.getEncoder().encodeToString(
					cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Returns "" when the text does not decrypt with the key.
	 */
	public static String decrypt(String cipherText, String key) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(
					Base64.getDecoder().decode(cipherText.trim())), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		return cipher;
	}
}
