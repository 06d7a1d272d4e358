/*
 * Thread that shows a localized "sorry, must exit" toast using the crash handler's context, then
 * calls System.exit(1).
 */
package com.welvatia.duoxue;

import android.os.Looper;
import android.widget.Toast;

//提示需要重新打开应用
class ExitAppThread extends Thread {
	final CrashHandler host;

	ExitAppThread(CrashHandler crashhandler) {
		host = crashhandler;//CrashHandler
	}

	public void run() {//线程的run方法
		// Toast needs a Looper on the calling thread. Without prepare, makeText throws on this
		// background thread.
		Looper.prepare();//为当前线程创建Looper对象并缓存起来
		Toast.makeText(host.context, R.string.sorry_to_exit, Toast.LENGTH_SHORT).show();//toast   toast反馈给用户
		Looper.loop();//开启消息循环
		System.exit(1);//退出jvm,非0退出
	}
}
