package com.welvatia.duoxue;

import java.nio.charset.StandardCharsets;

/**
 * Decryption of a reply given as bytes; the SHA-1 of passwords is Sha1Encryptor.Encrypt.
 */
public class Security {

	/**
	 * Returns the plain text, or "" when the data does not decrypt.
	 */
	public static String decryptAES(byte[] data, String key) {
		return CryptoUtil.decrypt(new String(data, StandardCharsets.UTF_8), key);
	}
}
