/*
 * Launch screen that starts the app's startup work and then moves on to the next screen. onCreate
 * sets the layout and starts the Baidu navigation engine with the external storage root and two
 * listener objects. Each onResume posts a StartupRunnable 500 ms later. The package-visible final
 * helpers start analytics, location and open-count bookkeeping, log in with saved credentials, and
 * open either the guide on first launch or the home page. That last step passes on any push
 * payload the base class copied into this intent.
 */
package com.welvatia.duoxue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.welvatia.duoxue.api.ApiClient2;
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.api.SaltResponse;
import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.db.AppDatabase;
import com.welvatia.duoxue.model.AdBanner;
import com.welvatia.duoxue.model.DeviceInfo;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.ParseException;
import org.json.JSONException;

public class AppLoadingActivity extends BaseNoActionBarActivity 
{
	private ArrayList<AdBanner> pendingItems = null;
	
	private View rootView;

	private boolean loadingStarted;
	private boolean permissionsChecked;
	private boolean loginDone;
	
	Handler handler = new LoadingHandler2(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// layout
		setContentView(R.layout.activity_main);

		Bundle extra = getIntent().getExtras();
		Log.d("CMM1", "start loading activity, extra = " + extra);
		if (extra != null){
			Log.d("CMM1", "extra = " + extra.getString("key_course_id"));
		}
		
		// bind elements
		rootView = findViewById(R.id.root);

		// initialize baidu navi engine
		BaiduNaviManager.getInstance().initEngine(
				AppLoadingActivity.this, 
				getStoragePath(),
				naviInitListener,
				new BaiduAuthListener(this));
	}
	


	/**
	 * Returns the external storage root only when the state equals MEDIA_MOUNTED, ignoring case.
	 * Otherwise it returns null, which is passed to initEngine unchanged.
	 */
	private String getStoragePath() {
		String path = null;
		boolean ready = Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED);
		if (ready) {
			path = Environment.getExternalStorageDirectory().toString();
		}
		return path;
	}

	boolean navigated = false;

	final void startServices()
	{
		// analyze
		StatConfig.setDebugEnable(true);
		StatConfig.setAutoExceptionCaught(true);
		StatService.trackCustomEvent(this, "onCreate", "");

		if (CommonUtils.getNetworkInfo(getApplicationContext()) == "NO_CONN") {
			Toast.makeText(getApplicationContext(), "无法连接到网络,请检查网络设置",
					Toast.LENGTH_SHORT).show();
		}

		// start location query now
		LocationClient locationClient = AppState.getInstance(this).getLocationClient();
		// Starting only when not already started keeps a repeat call from restarting the shared
		// client; GPS is switched on in its options afterwards.
		if (locationClient != null && !locationClient.isStarted()){
			locationClient.start();
			locationClient.getLocOption().setOpenGps(true);
		}

		ViewUtils.init();
		
		{
			// LocationCheckTask gets this activity and runs on its own thread, so its run()
			// executes off the calling thread.
			Thread thread = new Thread(new LocationCheckTask(this));
			thread.setPriority(Thread.MAX_PRIORITY);
			thread.start();
		}

		// do background tasks
		{
			DeviceInfo deviceInfo = DeviceInfo.getNewRecord(this);
			AppDatabase db = AppDatabase.getInstance(this);
			db.insertOpenAppRecord(deviceInfo);
			
			CommonUtils.addAppOpenTime(this);
		}
	}
	
	/**
	 * Fetches a salt for the saved phone number, logs in with it and the saved password, and
	 * stores the session on success; a failed login changes nothing. When the app is not ready for
	 * login, the session key, sid and uid are cleared to empty strings. Parse, JSON and IO errors
	 * are printed and swallowed, and true is returned in every case, so the result never reports
	 * whether login worked.
	 */
	final boolean loginWithSavedAccount()
	{
		try {
			// login
			if (CommonUtils.isReadyForLogin(getApplicationContext())) {
				String phoneNum = CommonUtils
						.getValueFromSharedPreference(this, "KEY_PHONE_NUM");
				String password = CommonUtils
						.getValueFromSharedPreference(this, "KEY_PHONE_PASSWORD");
				SaltResponse saltResp = ApiClient2.salt(phoneNum);
				UserSession resp = ApiClient2.userLogin(
						getApplicationContext(), 
						saltResp, phoneNum,
						password);
				if (resp.isOk()) {
					CommonUtils.logd("登录成功");
					CommonUtils.writeUserLoginResponseToSharedPreference(
							getApplicationContext(), 
							resp);
				}
			} else {
				CommonUtils.logd("登录失败");
				CommonUtils.writeToSharePreference(
						getApplicationContext(), 
						"KEY_SESSION_KEY", 
						"");
				CommonUtils.writeToSharePreference(
						getApplicationContext(), 
						"KEY_SID", 
						"");
				CommonUtils.writeToSharePreference(
						getApplicationContext(), 
						"KEY_UID", 
						"");
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	final void navigateToHome()
	{
		String firstBootupFlag = CommonUtils.getValueFromSharedPreference(
			this, 
			"KEY_FIRST_BOOTUP");
		Intent intent = new Intent();
		// Any flag other than "1" (missing, empty or another value) counts as a first launch. The
		// flag is set to "1" first, so the next launch goes home, then a desktop shortcut is
		// requested and the guide is shown.
		if (ViewUtils.isEmpty(firstBootupFlag) || !firstBootupFlag.equals("1")){
			// show guiding pages			
			CommonUtils.writeToSharePreference(
					AppLoadingActivity.this, 
					"KEY_FIRST_BOOTUP", 
					"1");
			createDeskShortCut();
			intent.setClass(getApplicationContext(), GuidingActivity.class);
		}else{
			// show home page
			intent.setClass(getApplicationContext(), HomePageActivity.class);
		}
		
		// Carries on the push payload that BaseNoActionBarActivity.onResume put into this
		// activity's intent; it is null when that extra was never set.
		intent.putExtra("KEY_PUSH_EXTRA_CUSTOM", 
				getIntent().getStringExtra("KEY_PUSH_EXTRA_CUSTOM"));

		startActivity(intent);
		CommonUtils.logd("CMM8, startHomePage() intent.cmp = " + intent.getComponent());
		// finish() keeps the loading screen out of the back stack, so back from the next screen
		// does not return here.
		finish();
	}

	// --------------- baidu navi helpers BEGIN -----------------
	private BNaviEngineManager.NaviEngineInitListener naviInitListener = new NaviEngineInitCallback(this);
	// --------------- baidu navi helpers END -----------------

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		// Runs on every resume, not only the first, and relies on rootView from onCreate;
		// postDelayed runs StartupRunnable on the UI thread 500 ms later.
		rootView.postDelayed(new StartupRunnable(this), 500);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Broadcasts the launcher's install-shortcut action with the app name, logo and a
	 * MAIN/LAUNCHER intent for this activity; whether a shortcut appears is up to the launcher
	 * that receives it.
	 */
	public void createDeskShortCut(){
		Log.i("coder", "------createShortCut--------");
		// 创建快捷方式的Intent
		Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// 不允许重复创建
		shortcutintent.putExtra("duplicate", false);
		// 需要现实的名称
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		// 快捷图片
		Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.logo);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		// 点击快捷图片，运行的程序主入口
		Intent intent = new Intent(getApplicationContext(),AppLoadingActivity.class);
		intent.setAction(Intent.ACTION_MAIN);             
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,intent);
		// 发送广播
		sendBroadcast(shortcutintent);

	}
}
