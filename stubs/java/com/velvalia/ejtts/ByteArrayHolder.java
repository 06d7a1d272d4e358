// Stand-in for the ejTTS engine's Java binding (com.velvalia.ejtts, not served): a byte array passed by reference.
package com.velvalia.ejtts;

public class ByteArrayHolder {
	public byte[] arrBytes;
}
