// Stand-in for the ejTTS engine's Java binding (com.velvalia.ejtts, not served): a long passed by reference.
package com.velvalia.ejtts;

public class LongHolder {
	public long nValue;
}
