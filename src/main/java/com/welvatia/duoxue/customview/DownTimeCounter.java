package com.welvatia.duoxue.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the time left until an end time as "剩余 h:mm:ss", ticking once a second through a
 * CountdownHandler, and "已结束" once it is over.
 */
public class DownTimeCounter extends TextView {
	private final CountdownHandler handler = new CountdownHandler(this);
	private long endTime;

	public DownTimeCounter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start(long endTime) {
		this.endTime = endTime;
		handler.sendEmptyMessage(0);
	}

	void tick() {
		long left = (endTime - System.currentTimeMillis()) / 1000;
		if (left <= 0) {
			setText("已结束");
			return;
		}
		setText(String.format("剩余 %d:%02d:%02d", left / 3600, left / 60 % 60, left % 60));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeMessages(0);
	}
}
