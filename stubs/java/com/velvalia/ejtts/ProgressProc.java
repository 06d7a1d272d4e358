// Stand-in for the ejTTS engine's Java binding (com.velvalia.ejtts, not served): the progress callback.
package com.velvalia.ejtts;

public interface ProgressProc {
	/** time: milliseconds of audio handed out so far. */
	int callBackProc(long handle, long time);
}
