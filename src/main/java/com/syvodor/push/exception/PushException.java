package com.syvodor.push.exception;

/**
 * Thrown when the app is not set up for push (manifest, appkey, native library).
 */
public class PushException extends Exception {

	public PushException(String message) {
		super(message);
	}
}
