package com.syvodor.push.bean;

import android.content.Context;
import android.os.Bundle;

import com.syvodor.push.broadcast.ActionBroadcast;

/**
 * The broadcast MessageHandler sends to the app; the same as ActionBroadcast.
 */
public class BroadcastMessage extends ActionBroadcast {

	public BroadcastMessage(Context context, Bundle extras, String action) {
		super(context, extras, action);
	}
}
