/*
 * At process start, sets up the Baidu location client, installs CrashHandler and turns on a
 * StrictMode thread policy that logs disk and network use. Location fixes reach LocationReceiver,
 * which copies them into a LocationInfo, saves it to shared preferences and calls
 * CommonUtils.tryCloseGps. requestRelocation reuses the client kept in AppState or rebuilds it.
 * Activities registered through addActivity are held in one list.
 */
package com.welvatia.duoxue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.StrictMode;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.model.LocationInfo;
import com.welvatia.duoxue.util.CommonUtils;

import java.util.ArrayList;

public class YxApplication extends Application {
	private ArrayList<Activity> activities	= new ArrayList<Activity>();
	public LocationClient mLocationClient	= null;
	public BDLocationListener myListener	= new LocationReceiver();

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();
		initLocation();
		CrashHandler.getInstance().init(getApplicationContext(), this);
		
        // This policy is set in onCreate, so it covers the main thread, and violations are only
        // logged, not fatal.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()   // or .detectAll() for all detectable problems
                .penaltyLog()
                .build());
	}
	
	private void initLocation(){
		SDKInitializer.initialize(getApplicationContext());		
		
		mLocationClient = new LocationClient(getApplicationContext());//声明LocationClient类
		// A client already in AppState is kept; the new one still receives the options and
		// listener below but is stored only when none was there.
		if(AppState.getInstance(this).getLocationClient() == null){
			AppState.getInstance(this).setLocationClient(mLocationClient);
		}
		
		LocationClientOption option		= new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setOpenGps(true);//可选，默认false,设置是否使用gps
		option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
		// 600 * 1000 ms is 600000 ms, so a new fix is requested every ten minutes.
		option.setScanSpan(600 * 1000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
		option.setNeedDeviceDirect(false);//可选，设置是否需要设备方向结果
		mLocationClient.setLocOption(option);//init locationclient
		
		//注册监听函数，定位结果上报
		mLocationClient.registerLocationListener(myListener);
		//执行定位SDK
		mLocationClient.start();
		mLocationClient.requestLocation();
	}
	
	public void requestRelocation(){
		LocationClient client	= AppState.getInstance(this).getLocationClient();
		if(client != null){
			// A stopped client is restarted with GPS turned on again in its options before a fresh
			// request is made.
			if(!client.isStarted()){
				client.start();
				client.getLocOption().setOpenGps(true);
			}	
			client.requestLocation();
			CommonUtils.logd("location:client.requestLocation() end");
		}else {
			initLocation();
			CommonUtils.logd("location:initLocationClient end");
		}
	}
	
	public void addActivity(Activity activity){
		activities.add(activity);
	}
	
	public ArrayList<Activity> getAllActivites(){
		// Returns the live list, so callers see and change the same activities.
		return activities;
	}
	
	public class LocationReceiver implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null callbacks are skipped, so no LocationInfo is saved for them.
			if (null != location) {
				LocationInfo dmLocation	= new LocationInfo();
				dmLocation.setTime(location.getTime());
				dmLocation.setLocType(location.getLocType());
				dmLocation.setLatitude(location.getLatitude());
				dmLocation.setLongtitude(location.getLongitude());
				dmLocation.setRadius(location.getRadius());
				dmLocation.setCity(location.getCity());
				dmLocation.setDistrict(location.getDistrict());
				dmLocation.setAddrStr(location.getAddrStr());
				CommonUtils.logd("onReceiveLocation BDLocation = " + location);
				CommonUtils.logd("onReceiveLocation DMBaiduLocation = " + dmLocation);
				
				dmLocation.saveToSharedPreference(YxApplication.this);
				CommonUtils.tryCloseGps(YxApplication.this);
			}
		}
	}
}
