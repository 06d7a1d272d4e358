/*
 * Shows a Baidu map with markers for either one point given in the intent extras or a list of
 * addresses, opens an info window at one of them, and tracks the device location. onCreate reads
 * the extras and calls addMarker and showInfoWindow, or showPoiList, then starts a LocationClient
 * whose LocationReceiver pushes each fix into the map's my-location layer and centres the map on
 * the first fix. The info window's navigation entry appears only when hasMapApp found the
 * com.baidu.BaiduMap or com.autonavi.minimap app and LocationInfo.getLocation returns a stored
 * location. startNavigation builds route intents for those apps and launches the first installed
 * one. Map lifecycle calls are forwarded from onResume, onPause and onDestroy.
 */
package com.welvatia.duoxue.lbs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.model.Address;
import com.welvatia.duoxue.model.AddressList;
import com.welvatia.duoxue.model.LocationInfo;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 地图页面
 */
public class LocationIndicatorActivity extends BaseActionBarActivity {

	/**
	 * 定位相关LISTENER
	 */
	private LocationClient locationClient;
	/**
	 * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
	 */
	private LocationReceiver locationListener;

	/**
	 * Computed once in onCreate and read by showInfoWindow, so an app installed or removed while
	 * this screen is open is not noticed.
	 */
	private boolean hasMapApp;

	/**
	 * Filled by showPoiList in list mode and left null in single-point mode.
	 */
	ArrayList<Address> poiList;
	MapView mapView = null;
	private BaiduMap baiduMap;
	/**
	 * True until the first fix arrives; LocationReceiver clears it so the map is moved to the user
	 * only once.
	 */
	private boolean firstLocation = true;
	
	HashMap<LatLng, Overlay> markers = new HashMap<LatLng, Overlay>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_layout_lbs);
		setTitle("");

		// 获取当前设备安装的地图客户端
		hasMapApp = hasMapApp();

		// 获取地图View
		mapView = (MapView) findViewById(R.id.bmapView);
		// Every marker, info window and location update goes through this one map instance.
		baiduMap = mapView.getMap();
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

		// The launching intent must carry extras, since b is dereferenced without a check:
		// KEY_PAGE_TITLE plus either KEY_MULTI_LOCATIONS or the KEY_GPS_* values.
		Bundle b = getIntent().getExtras();
		AddressList list = (AddressList) b
				.getSerializable("KEY_MULTI_LOCATIONS");
		String title = b.getString("KEY_PAGE_TITLE");
		setTitle(title);
		// 显示唯一地点
		if (list == null) {
			// Single-point mode, used when there is no list; Bundle.getDouble yields 0.0 for a
			// missing key, so absent coordinates place the marker at 0,0.
			double logt = b.getDouble("KEY_GPS_LAT");
			double lat = b.getDouble("KEY_GPS_LOG");
			String desc = b.getString("KEY_GPS_TITLE");
			addMarker(lat, logt, desc);
			showInfoWindow(lat, logt, desc);
		} else {
			// List mode: a marker per parseable address and an info window at the nearest one.
			showPoiList(list);
		}

		// 开启定位支持
		baiduMap.setMyLocationEnabled(true);

		// 创建LocationClient
		locationClient = new LocationClient(this);
		// 注册LocationClient监听
		locationListener = new LocationReceiver();
		// The listener is registered before start() so it receives fixes from the first one on.
		locationClient.registerLocationListener(locationListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll asks for Baidu latitude/longitude coordinates, the system the map draws in, so
		// fixes need no conversion before setMyLocationData.
		option.setCoorType("bd09ll");
		// Requests a fix every 1000 ms, with a 3000 ms timeout per request.
		option.setScanSpan(1000);
		option.setTimeOut(3000);
		option.setLocationNotify(true);

		locationClient.setLocOption(option);
		// Fixes keep arriving in LocationReceiver.onReceiveLocation until onDestroy stops the
		// client.
		locationClient.start();
	}

	private void showPoiList(AddressList list) {
		poiList = list.getList();
		for (Address d : poiList) {
			// Each address must have a non-null gps string; split runs outside the try, so null is
			// not caught.
			String latStr = d.getGps();
			String[] lats = latStr.split(",");
			double[] lat = new double[2];
			// Entries that do not give two numbers (for example "abc" or "116.4" with no comma)
			// throw here, are logged and get no marker.
			try {
				lat[0] = Double.valueOf(lats[0]);
				lat[1] = Double.valueOf(lats[1]);
			} catch (Exception e) {
				CommonUtils.logd("LocationIndicatiorActivity parse GPS error，gps = " + d.getGps());
				continue;
			}
			// The first number is passed as longitude and the second as latitude: "116.40,39.91"
			// gives addMarker(116.40, 39.91, …).
			addMarker(lat[0], lat[1], d.getAddress());
		}

		// Nothing is opened when the list is empty, since findNearestPoi then returns null.
		Address nearest = findNearestPoi(poiList);
		if (nearest == null) {
			return;
		}

		// 获取展示附近的信息窗口
		double[] lat = CommonUtils.getLogLat(nearest.getGps());
		showInfoWindow(lat[0], lat[1], nearest.getAddress());
	}

	private void addMarker(double logt, double lat, String desc) {
		// LatLng takes latitude first, so the two parameters are reordered here.
		LatLng ll = new LatLng(lat, logt);
		// 定义BitmapDescriptor对象
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_address);
				
		// 创建Marker属性
		MarkerOptions oo = new MarkerOptions()
				.position(ll)
				.icon(bitmap);

		// 在地图上添加Marker，并显示
		baiduMap.addOverlay(oo);
		
		// 设置标记的事件响应
		baiduMap.setOnMarkerClickListener(new MarkerClickListener(this, desc));
	}
	
	/**
	 * Rules: null or empty list gives null; one entry, or no stored device location, gives the
	 * first entry; otherwise the entry with the smallest GetDistance to the stored location.
	 */
	private Address findNearestPoi(ArrayList<Address> poiList) {
		LocationInfo lInfo = LocationInfo.getLocation(this);

		// 默认显示距离我的位置最近的gps 信息窗口
		Address nearest = null;
		if (poiList == null || poiList.size() == 0) {
			nearest = null;
		} else if (poiList.size() == 1 || lInfo == null) {
			nearest = poiList.get(0);

		} else if (poiList.size() > 1) {			
			nearest = poiList.get(0);
			double[] loglat = CommonUtils.getLogLat(nearest.getGps());
			double distances = CommonUtils.GetDistance(loglat[1], loglat[0],
					lInfo.getLatitude(), lInfo.getLongtitude());
			// Linear scan from index 1; only a strictly smaller distance replaces the pick, so
			// ties keep the earlier entry: distances 5, 3, 3 select index 1.
			for (int i = 1; i < poiList.size(); i++) {
				Address dInfo = poiList.get(i);
				loglat = CommonUtils.getLogLat(dInfo.getGps());
				double dis = CommonUtils.GetDistance(loglat[1], loglat[0],
						lInfo.getLatitude(), lInfo.getLongtitude());
				if (distances > dis) {
					distances = dis;
					nearest = dInfo;
				}
			}
		}
		return nearest;
	}
	
	/**
	 * 显示指定位置的信息窗口
	 * 
	 * @param logt
	 *            经度
	 * @param lat
	 *            纬度
	 * @param desc
	 *            地址信息
	 */
	final void showInfoWindow(double logt, double lat, String desc) {
		// 创建InfoWindow展示的view
		Button button = new Button(getApplicationContext());
		button.setWidth(getResources().getDimensionPixelSize(
				R.dimen.map_ind_rect));
		button.setPadding(20, 20, 20, 20);
		button.setGravity(Gravity.CENTER);
		button.setBackgroundResource(R.drawable.map_address_bg);
		button.setText(desc);

		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated without a parent because the view is handed to an InfoWindow, not added to a
		// layout.
		View v = inflater.inflate(R.layout.map_detailed_item, null);
		button.setWidth(getResources().getDimensionPixelSize(
				R.dimen.map_ind_rect));
		ViewUtils.setText(v, R.id.loc_desc, desc);

		// 定义用于显示该InfoWindow的坐标点
		LatLng pt = new LatLng(lat, logt);
		
		// The destination is built from the arguments, the origin from the stored device location;
		// both go to NavButtonClickListener.
		LocationInfo end = new LocationInfo();
		end.setAddrStr(desc);
		end.setLatitude(lat);
		end.setLongtitude(logt);
		LocationInfo start = LocationInfo.getLocation(this);
		// 没有地图客户端或尚未定位，则不显示导航按钮
		if (!hasMapApp || start == null) {
			v.findViewById(R.id.loc_nav).setVisibility(View.GONE);
			v.findViewById(R.id.loc_nav_divider).setVisibility(View.GONE);
		} else {
			// Shown only when both a map app and a start location exist, so the listener always
			// gets a non-null start.
			ViewUtils.setClickListener(v, R.id.loc_nav, new NavButtonClickListener(this, start, end));
		}

		// 创建InfoWindow
		InfoWindow mInfoWindow = new InfoWindow(v, pt, -80);

		// 显示InfoWindow
		baiduMap.showInfoWindow(mInfoWindow);
	}

	/**
	 * Returns the address of the first entry whose GetDistance to the point is under 0.01,
	 * scanning in list order, or "" when nothing matches or the list is null or empty.
	 */
	String findAddressAt(double logt, double lat,
			ArrayList<Address> poiList) {

		if (poiList == null || poiList.size() == 0) {
			return "";
		}

		for (Address d : poiList) {
			double[] coor = CommonUtils.getLogLat(d.getGps());
			double dis = CommonUtils.GetDistance(coor[1], coor[0], lat, logt);
			if (dis < 0.01) {
				return d.getAddress();
			}
		}
		return "";
	}

	@Override
	protected void onDestroy() {
		// The location client is stopped before its listener is removed, and the map view is
		// destroyed last, after no more fixes can reach it.
		super.onDestroy();

		// 停止定位服务
		locationClient.stop();
		// 取消定位监听
		locationClient.unRegisterLocationListener(locationListener);
		// 销毁地图
		mapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with mapView.onPause so the map view follows the activity's visible state.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 定位的SDK监听类
	 */
	public class LocationReceiver implements BDLocationListener {

		/**
		 * Runs for every fix; the fix's radius becomes the accuracy circle and the heading is
		 * always 100.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 地图View为空或者location为空直接返回
			if (location == null || mapView == null) {
				// A null fix or a missing map view is ignored, leaving the previous location
				// shown.
				return;
			}

			Log.d("CMM", "receive new location" + location);
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 方向信息，顺时针0-360
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locData);
			
			// 首次定位时移动地图到当前位置
			if(firstLocation) {
				firstLocation = false;
				LatLng p = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(p);
				
		        // Animation errors are printed and dropped; firstLocation is already false, so
		        // later fixes do not retry the move.
		        try {
		        	baiduMap.animateMapStatus(u);
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
			}
		}

		/**
		 * Left empty; this screen uses only plain location fixes.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	//查询该设备是否安装了指定的客户端
	private boolean isMapAppInstalled(String packageName) {
		return CommonUtils.isAppInstalled(this, packageName);
	}

	/**
	 * True when either package is installed; the Baidu package is checked first and the checks
	 * only differ in what they log.
	 */
	private boolean hasMapApp() {
		boolean flag = false;
		if (isMapAppInstalled("com.baidu.BaiduMap")) {
			Log.d("GasStation", "com.baidu.BaiduMap地图客户端已经安装");
			flag = true;
		} else if (isMapAppInstalled("com.autonavi.minimap")) {
			Log.d("GasStation", "com.autonavi.minimap地图客户端已经安装");
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 启动第三方导航应用
	 * 
	 * @param start
	 *            起始位置
	 * @param end
	 *            终点位置
	 */
	void startNavigation(LocationInfo start, LocationInfo end) {

		// Catches the URISyntaxException that Intent.getIntent throws when a URI string cannot be
		// parsed.
		try {
			// "&" and "#" would end the destination's query value or start the fragment.
			String destination = end.getAddrStr().replace("&", "%26").replace("#", "%23");
			// Parses an intent: URI into an explicit Intent for com.baidu.BaiduMap with origin and
			// destination as "latlng:lat,lng|name:…" in driving mode.
			Intent bdIntent = Intent
					.getIntent("intent://map/direction?origin=latlng:"
							+ start.getLatitude() + ","
							+ start.getLongtitude() + "|name:我的位置"// 我的位置
							+ "&destination=latlng:" + end.getLatitude() + ","
							+ end.getLongtitude() + "|name:"
							+ destination + // 终点
							"&mode=driving&region=&src=yourCompanyName|yourAppName"
							+ "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");

			Intent gdintent = Intent
					.getIntent("androidamap://path?sourceApplication="
							+ "duoxue" + "&sid=BGVIS1&slat="
							+ start.getLatitude() + "&slon="
							+ start.getLongtitude() + "&sname=我的位置&did=BGVIS2&dlat="
							+ end.getLatitude() + "&dlon="
							+ end.getLongtitude() + "&dname="
							+ destination + "&dev=1&m=2&t=0");

			// Both intents are built but only one is started, Baidu first; any exception from
			// startActivity is swallowed, and with neither app installed only a log line results.
			try {
				// 前往百度地图
				if (isMapAppInstalled("com.baidu.BaiduMap")) {
					Log.d("GasStation", "百度地图客户端已经安装");
					startActivity(bdIntent);
				} else if (isMapAppInstalled("com.autonavi.minimap")) {
					Log.d("GasStation", "高德地图客户端已经安装");
					startActivity(gdintent);
				} else {
					Log.d("GasStation", "没有安装百度地图客户端或者高德地图客户端");
				}

			} catch (Exception e) {
				// do noting
			}

		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
}
