/*
 * Hook that CommonPlayer runs once playback ends, with three settable integer slots.
 */
package com.velvalia.audio;

public interface PlayCallback {

	public int run();

	public int getMessage();

	public int setMessage(int message);

	public int getWParam();

	public int setWParam(int wParam);

	public int getLParam();

	public int setLParam(int lParam);
}
