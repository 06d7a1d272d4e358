/*
 * Main screen with three tabs, each a fragment placed in home_fragment and given this intent's
 * extras. onCreate builds the tabs, opens the one named by KEY_HOME_TAB_INDEX, and sets up two
 * push services, swallowing any error. A result from the city picker updates the bar. A login made
 * for an H5 page reopens it in AdPageActivity with the phone number added to its URL. Resume
 * routes a pending push and starts one record upload, and a repeated back press ends the process.
 */
package com.welvatia.duoxue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.syvodor.push.tool.PushManager;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.welvatia.duoxue.activities.ActivityListFragment;
import com.welvatia.duoxue.ad.AdPageActivity;
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.api.ApiClient;
import com.welvatia.duoxue.course.HomePageFragment;
import com.welvatia.duoxue.navigation.PushRouter;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;
import com.welvatia.duoxue.my.MyPageFragment;

import java.util.HashMap;

public class HomePageActivity extends BaseActionBarActivity
{
	public final static String KEY_CITY_NAME = "KEY_CITY_NAME";

	public static final int REQUEST_CODE_GET_CITY_NAME = 1;
	public static final int REQUEST_CODE_LOGIN = 2;
	public static final int REQUEST_CODE_ADD_KEYWORDS = 3;
	public static final int REQUEST_CODE_LOGIN_FOR_H5_PAGE = 4;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base setContentView has already installed head_basic here. setupActionBar below
		// swaps in head_home_page, and bindClickListeners then wires the home bar ids, so that
		// order must stay.
		setContentView(R.layout.fragment_main_page);

		setupActionBar(R.layout.head_home_page);
		
		// tab titles by tab id
		final int ntabs = 3;
		final String[] titles = {
				"精彩课程",
				"亲子活动",
				"我的"
		};
		final String[] indexes = {
				"findCourse",
				"audition",
				"me"
		};
		final int[] icons = new int[]{
				R.drawable.selector_tab_course,
				R.drawable.selector_tab_activity,
				R.drawable.selector_tab_my,
		};
		// tabTitles is a field initialized at construction, so it is ready here; it maps each tab
		// tag such as "me" to its title.
		for (int i=0; i<ntabs; i++)
			this.tabTitles.put(indexes[i], titles[i]);
		
		final Class<?>[] fragmentClasses = {
				HomePageFragment.class,
				ActivityListFragment.class,
				MyPageFragment.class,
		};
		currentTab = indexes[0];
		bindClickListeners();

		Bundle args = getIntent().getExtras();
		// the tab bar: each tab's fragment takes the home_fragment container, with the intent's
		// extras as its arguments; KEY_HOME_TAB_INDEX picks the tab to open
		FragmentTabHost tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.home_fragment);
		for (int i=0; i<ntabs; i++) {
			View tab = createTabView(titles[i], R.layout.item_home_tab);
			((TextView) tab.findViewById(R.id.tabText)).setCompoundDrawablesWithIntrinsicBounds(0, icons[i], 0, 0);
			tabHost.addTab(tabHost.newTabSpec(indexes[i]).setIndicator(tab), fragmentClasses[i], args);
		}
		// Without extras, or without the key, tab 0 opens.
		tabHost.setCurrentTab(args == null ? 0 : args.getInt("KEY_HOME_TAB_INDEX", 0));
		
		// xg push
		try {
			// These calls sit in a try that catches Throwable, so a failing push SDK does not stop
			// onCreate; the connect and isOpenRemind results are only logged.
			registerXgPush();
			
			CommonUtils.logd("XXYY isPushReady = " + 
				PushManager.getInstance().connect(
					getApplicationContext(), 
					true)
				+ ", isOpenRemind = " +
				PushManager.getInstance().isOpenRemind(
					getApplicationContext(), 
					true,
					"你错过了吗？你没来的几天，多学更新了很多精彩课程和亲子活动，快来看看吧",
					7, 18, 19));
		} catch (Throwable t) {
			CommonUtils.logd("unexcepted error happen when XG init, t = " + t.getStackTrace());
		}
	}

	private void setupStatusBar()
	{
		SystemBarTintManager conf = new SystemBarTintManager(this);
		conf.setStatusBarTintEnabled(true);
		conf.setNavigationBarTintEnabled(true);
		conf.setStatusBarTintColor(getResources().getColor(R.color.yx_green_home));
	}

	private void scheduleReminder()
	{
		XGPushManager.clearLocalNotifications(getApplicationContext());
		
		XGLocalMessage localMessage = new XGLocalMessage();
		localMessage.setTitle("你错过了吗？");
		localMessage.setContent("你没来的几天，多学更新了很多精彩课程和亲子活动，快来看看吧");
		String[] date = CommonUtils.getReminderDate();
		localMessage.setDate("20141223");
		String hour = "17";
		String min = "15";
		localMessage.setHour(hour);
		localMessage.setMin(min);
		
		CommonUtils.logd("XXYY提醒用户 " + date[0] + date[1] + date[2]);
		XGPushManager.addLocalNotification(getApplicationContext(), localMessage);
	}

	private void registerXgPush() 
	{
		XGPushConfig.enableDebug(getApplicationContext(), true);
		
		PushRegisterCallback cb = new PushRegisterCallback(this);
		String xgAccount = CommonUtils.getXgPushId(getApplicationContext());
		// With no saved XG account the device registers on its own; otherwise it registers bound
		// to that account, with the callback getting this activity either way.
		if (ViewUtils.isEmpty(xgAccount)){
			XGPushManager.registerPush(getApplicationContext(), cb);
			
			Log.d("TPush", "尝试成功");
		}else{
			// 如果已经注册过，就重新登录一遍
			
			XGPushManager.registerPush(getApplicationContext(), xgAccount, cb);
			Log.d("TPush", "尝试注册 xgAccount1 = " + xgAccount);
		}
	}

	HashMap<String, String> tabTitles = new HashMap<String, String>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Only RESULT_OK is acted on. Other result codes, and REQUEST_CODE_LOGIN and
		// REQUEST_CODE_ADD_KEYWORDS, do nothing here beyond the super call.
		switch(requestCode){
		case REQUEST_CODE_GET_CITY_NAME:
			switch(resultCode){
			case Activity.RESULT_OK:
				String cityName = intent.getStringExtra(KEY_CITY_NAME);
				ViewUtils.setText(actionBar.getCustomView(), R.id.city_name, cityName);
				break;
			}			
			break;
		case REQUEST_CODE_LOGIN:
			break;
			
		case REQUEST_CODE_ADD_KEYWORDS: 
			break;
			
		case REQUEST_CODE_LOGIN_FOR_H5_PAGE:
			switch(resultCode){
			case Activity.RESULT_OK:				
				// 拼接手机号到url
				Intent nIntent = intent;
				nIntent.setClass(HomePageActivity.this, AdPageActivity.class);
				Bundle nbundle = intent.getExtras();
				String originalUrl = nbundle.getString("KEY_URL");
				String url = originalUrl + UserSession.getPhoneNum(this);
				String fullUrl = url + ApiClient.webTail();
				nIntent.putExtra("KEY_URL", fullUrl);
	        	CommonUtils.logd("AD url ="+ fullUrl);
	        	CommonUtils.logd("AD title = " +nbundle.getString("KEY_TITLE"));
				startActivity(nIntent);
				break;
			}
			break;
		}
	}
	
	
	
	private void selectTab(int resId, String tabName)
	{
		setupActionBar(resId);
		((TextView)actionBar.getCustomView().findViewById(R.id.title)).setText(tabTitles.get(tabName));
	}


	private String currentTab="";
	
	private View createTabView(String text, int layoutRes) {
		View view = getLayoutInflater().inflate(layoutRes, null);
		((TextView)view.findViewById(R.id.tabText)).setText(text);
		return view;
	}

	int backPressCount = 0;

	@Override
	public void onBackPressed() {
		// Each press counts up and posts a ResetCounterRunnable 2000 ms later. The first press
		// (count 1) only shows the toast. A press that brings the count to 2 or more finishes,
		// tries to turn off GPS, and ends the process with System.exit(0).
		backPressCount++;
		new Handler().postDelayed(new ResetCounterRunnable(this), 2000);
		if (backPressCount == 1) {
			Toast.makeText(this, R.string.press_to_exit, Toast.LENGTH_SHORT).show();	
		} else if (backPressCount >= 2) {
			finish();
			CommonUtils.tryCloseGps(this);
			System.exit(0);	
		}
	}

	private void bindClickListeners()
	{
		int[] ids = new int[]{
			R.id.city_name,
			R.id.city_indicator,
			R.id.search_box,
			R.id.settings,
			R.id.login,
		};
		// These home-bar ids go to HomePageClickListener rather than the base listener; that field
		// is initialized at construction, so it is non-null when onCreate calls this.
		for (int id : ids)
			ViewUtils.setClickListener(
					actionBar.getCustomView(), 
					id, 
					actionBarClickListener);
	}

	private 
	View.OnClickListener actionBarClickListener = new HomePageClickListener(this);

	void updateLoginText(TextView textView)
	{
		if (CommonUtils.isLogin(getApplicationContext()))
			textView.setText("已登录");
		else
			textView.setText("登录");
	}

	boolean refreshing = false;
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			Bundle bundle = getIntent().getExtras();
			String extraInfo = bundle.getString("KEY_PUSH_EXTRA_CUSTOM");
			getIntent().putExtra("KEY_PUSH_EXTRA_CUSTOM", "");
			
			PushRouter.pushActivity(this, extraInfo);
		}catch(Exception e){
		}
		CommonUtils.logd("CMM7 ,channelCode = " + CommonUtils.getChannelCode(this));
		
			
			if(CommonUtils.getNetworkInfo(this) != "NO_CONN"){
				// refreshing is set before the upload thread starts. While it stays true, later
				// resumes return here and also skip the open-count check and the score prompt
				// below.
				if (refreshing)
					return;

				refreshing = true;
				new Thread(new RecordUploader(this)).start();	
			}
		// Only an open count of exactly 5 writes the flag; any other count leaves it as it was.
		if (CommonUtils.getAppOpenTime(this) == 5) {
			CommonUtils.writeToSharePreference(this, "KEY_HAS_APPOINT_OR_BUY_OR_COMMENT", "1");

		}
		CommonUtils.askUserToScore(this);

	}

	/**
	 * Forwards the refresh only when the fragment now in home_fragment is a HomePageFragment; on
	 * other tabs the call does nothing.
	 */
	public void toRefresh(View v) {
		Fragment frg = this.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
		if (frg != null && frg instanceof HomePageFragment){
			((HomePageFragment) frg).toRefresh(v);
		}
	}
}
