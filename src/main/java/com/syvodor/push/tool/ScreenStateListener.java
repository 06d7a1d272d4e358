package com.syvodor.push.tool;

/**
 * Told by ScreenStateMonitor when the screen goes on or off.
 */
public interface ScreenStateListener {

	void onScreenOn();

	void onScreenOff();
}
