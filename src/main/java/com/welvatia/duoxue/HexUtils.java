package com.welvatia.duoxue;

/**
 * Hex text of bytes, two lower-case digits per byte (used by Sha1Encryptor).
 */
public class HexUtils {

	public static String parseByte2HexStr(byte[] buf) {
		StringBuilder sb = new StringBuilder(buf.length * 2);
		for (byte b : buf) {
			sb.append(Character.forDigit((b >> 4) & 0xF, 16));
			sb.append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}
}
