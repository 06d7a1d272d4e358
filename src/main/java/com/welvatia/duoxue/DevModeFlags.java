package com.welvatia.duoxue;

/**
 * Holds the compile-time DEV_MODE constant, here set to true.
 */
public class DevModeFlags {
	
	/**
	 * 是否为开发模式
	 */
	public static final boolean DEV_MODE = true;

}
