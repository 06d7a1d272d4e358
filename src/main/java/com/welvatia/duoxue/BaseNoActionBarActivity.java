/*
 * Base for screens without an action bar. Resume and pause are reported to both analytics SDKs and
 * the push service. When resume finds a clicked push, it copies the push's custom content into
 * this activity's intent under KEY_PUSH_EXTRA_CUSTOM for subclasses to read.
 */
package com.welvatia.duoxue;

import android.app.Activity;
import android.util.Log;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

public class BaseNoActionBarActivity extends Activity {
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//analyze
		MobclickAgent.onResume(this);
		StatService.onResume(this);
		
		// push
		XGPushClickedResult result = XGPushManager.onActivityStarted(this);
		if (result != null){
			String custom = result.getCustomContent();
			Log.d("TPush", "custom 1 = " + custom);
			getIntent().putExtra("KEY_PUSH_EXTRA_CUSTOM", custom);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		//analyze
		MobclickAgent.onPause(this);
		StatService.onPause(this);
		
		// push
		XGPushManager.onActivityStoped(this);
	}
}
