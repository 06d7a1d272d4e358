/*
 * Progress callback that ignores each call and always returns 0.
 */
package com.velvalia.audio;

import com.velvalia.ejtts.ProgressProc;

class ProgressCallback implements ProgressProc {

	public int callBackProc(long handle, long time) {
		return 0;
	}
}
