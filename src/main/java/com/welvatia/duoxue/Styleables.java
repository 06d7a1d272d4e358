package com.welvatia.duoxue;

/**
 * The styleable attribute arrays of the custom views, by the names that their callers use; aapt
 * generates them from res/values/attrs_core.xml.
 */
public final class Styleables {
	public static final class YxImageViewStyleable {
		/** Index 0 is the shape mode, index 1 the aspect mode. */
		public static final int[] YxImageView = R.styleable.YxImageView;
	}
}
