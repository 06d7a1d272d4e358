/*
 * Produces a Base64 SHA1WithRSA signature of a string's UTF-8 bytes, using a Base64-encoded PKCS8
 * RSA private key.
 */
package com.welvatia.duoxue.payment;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA 签名
 */
public class RsaSigner {
	private static final String ALGORITHM_RSA = "RSA";

	private static final String SIGNATURE_ALGORITHM_SHA1_RSA = "SHA1WithRSA";

	private static final String CHARSET_UTF8 = "UTF-8";

	/**
	 * 使用SHA1WithRSA签名算法进行RSA签名
	 * 
	 * @param content 待签名内容
	 * @param privateKey Base64编码的PKCS8私钥
	 * @return 签名结果，失败时为null
	 */
	public static String sign(String content, String privateKey) {
		String charset = CHARSET_UTF8;
		String signedData = null;

		// A failure in any step, such as a bad key, an unknown algorithm or null content, is
		// caught and printed. Callers must treat a null return as a signing failure.
		try {
			byte[] encodedKey = Base64.decode(privateKey);
			PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(
					encodedKey);
			KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
			PrivateKey priKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec);
			Signature signature = Signature
					.getInstance(SIGNATURE_ALGORITHM_SHA1_RSA);
			signature.initSign(priKey);
			signature.update(content.getBytes(charset));

			byte[] signed = signature.sign();

			// Base64 here is the class in this package. It is used both to decode the key and to
			// encode the signature.
			signedData = Base64.encode(signed);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return signedData;
	}
}
