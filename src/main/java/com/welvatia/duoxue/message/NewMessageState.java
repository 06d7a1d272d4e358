/*
 * Mutable holder for a single flag saying whether a new message is pending, with a plain getter
 * and setter.
 */
package com.welvatia.duoxue.message;

public class NewMessageState {
	private boolean hasNewMessage;

	public boolean isHasNewMessage() {
		return hasNewMessage;
	}

	public void setHasNewMessage(boolean hasNewMessage) {
		this.hasNewMessage = hasNewMessage;
	}
}
