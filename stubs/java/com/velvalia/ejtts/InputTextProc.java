// Stand-in for the ejTTS engine's Java binding (com.velvalia.ejtts, not served): the text input callback.
package com.velvalia.ejtts;

public interface InputTextProc {
	/** Puts the next piece of text into buf.arrBytes[0..len.nValue); a length of 0 ends the text. */
	int callBackProc(ByteArrayHolder buf, LongHolder len);
}
