package com.welvatia.duoxue;

/**
 * Holds the compile-time DEBUG constant, set to false. Being static final, it is inlined wherever
 * it is read.
 */
public final class DebugFlags {
	public static final boolean DEBUG = false;
}
