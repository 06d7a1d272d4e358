/*
 * Compile-time switches for test payment numbers, test header images and release status.
 */
package com.welvatia.duoxue;

public class AppFeatureFlags {
    	
    	/**
    	 * 是否使用测试支付编号
    	 */
    	public static final boolean USE_TEST_PAY_NUM = false;
	/**
	 * 是否加载测试头图
	 */
	public static final boolean LOAD_TEST_IMAGE = true;
	
	/**
	 * 是否是正式版本
	 */
	public static final boolean RELEASE_VERSION = false;
}
