/*
 * Detects the end of a scroll by polling. Each message compares OutScrollView's saved scroll
 * offset with the current one and calls onScrollStopped when they match; otherwise it saves the
 * new offset and checks again 5 ms later.
 */
package com.welvatia.duoxue.customview;

import android.os.Handler;
import android.os.Message;

class OutScrollHandler extends Handler{
	final OutScrollView scrollView;
	
	OutScrollHandler(OutScrollView scrollView){
		this.scrollView = scrollView;
	}
	
	@Override
	public void handleMessage(Message msg) {
	      super.handleMessage(msg);
	       switch (msg. what) {
          case -9983761:
	             // scrolling has stopped once the position no longer changes
	             if (scrollView.lastScrollY == scrollView.getScrollY()) {
	            	 scrollView.onScrollStopped();
	             } else {
	            	 sendMessageDelayed( scrollView.handler.obtainMessage(-9983761), 5L);
	            	 scrollView.lastScrollY = scrollView.getScrollY();
	             }
	             break;
	       }
	}
	
}
