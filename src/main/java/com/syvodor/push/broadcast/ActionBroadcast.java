package com.syvodor.push.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A broadcast to send: an intent of the action with the extras, and the context to send it from.
 */
public class ActionBroadcast extends Intent {
	public final Context context;

	public ActionBroadcast(Context context, Bundle extras, String action) {
		super(action);
		this.context = context;
		if (extras != null)
			putExtras(extras);
	}
}
