package com.welvatia.duoxue;

/**
 * Class containing the application's permission constants.
 * 
 */
public final class PermissionConstants {

	/**
	 * Permissions used within the application, specified here as constants.
	 * 
	 */
	public static final class Permissions {

		/**
		 * {@value #ACCESS_DOWNLOAD_MANAGER} permission, that allows app to
		 * access or modify download manager.
		 * 
		 */
		public static final String ACCESS_DOWNLOAD_MANAGER = "com.zypush.permission.ACCESS_DOWNLOAD_MANAGER";

	}
}
