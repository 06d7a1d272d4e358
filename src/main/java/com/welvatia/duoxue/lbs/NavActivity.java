/*
 * Hosts turn-by-turn navigation built on the Baidu navigation SDK singletons. onCreate reads start
 * and end LocationInfo from the EXTRA_NAV_START and EXTRA_NAV_END extras, creates the map view,
 * hands it and the extras to BNavigator, registers the navigator, voice and route-planner
 * listeners, and starts navigation. The first onResume then calls startRouteNavigation, which
 * launches the navigator between the two points when both are present. Lifecycle, configuration
 * and back-press events are forwarded to BNavigator, and onDestroy tears it down and clears the
 * route-planner observer.
 */
package com.welvatia.duoxue.lbs;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.comapi.tts.BNavigatorTTSPlayer;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.IBNavigatorListener;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.welvatia.duoxue.model.LocationInfo;

import java.io.Serializable;

/**
 * 基于百度导航Naviengine的导航页面
 * 包含获取导航引擎实例、实现导航模块代理、启动导航、设置导航事件监听等方法的实现
 *
 */
@Deprecated
public class NavActivity extends Activity {
    private LocationInfo start;
    private LocationInfo end;
	
    /**
     * Created with the activity instance and registered with BNavigator in onCreate.
     */
    private IBNavigatorListener navListener = new NavigatorListener(this);
    /**
     * Guards startRouteNavigation so it runs on the first onResume only; a recreated activity gets
     * a fresh false flag and launches again.
     */
    private boolean routeNavigationStarted = false;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Serializable obj = getIntent().getSerializableExtra("EXTRA_NAV_START");
        Serializable destObj = getIntent().getSerializableExtra("EXTRA_NAV_END");        
        
        // A missing extra leaves the point null; an extra of another Serializable type would fail
        // the cast.
        start = (obj == null)? null : (LocationInfo) obj;
        end = (destObj == null)? null : (LocationInfo) destObj;
        
        //创建导航View
        MapGLSurfaceView landMapView = BaiduNaviManager.getInstance().createNMapView(this);
        View view = BNavigator.getInstance().init(this, getIntent().getExtras(), landMapView);
        setContentView(view);
        
        //设置导航模块代理
        BNavigator.getInstance().setListener(navListener);
        //启动导航
        BNavigator.getInstance().startNav();
        
        //初始化语音播报
        BNTTSPlayer.initPlayer();
        
        //设置语音播报代理
        BNavigatorTTSPlayer.setTTSPlayerListener(new TtsPlayerListener(this));

        //设置导航引擎算路模块代理
        BNRoutePlaner.getInstance().setObserver(new RoutePlanObserver(this, new JumpToDownloadListener(this)));
    }

    /**
     * BNavigator resumes before super.onResume and the map controller after it; onPause uses the
     * same order.
     */
    @Override
    public void onResume() {
        
        //调用导航导航View resume
        BNavigator.getInstance().resume();
        super.onResume();
        BNMapController.getInstance().onResume();
        
        if (!routeNavigationStarted) {
            routeNavigationStarted = true;
            startRouteNavigation();
        }
    }
    
    @Override
    public void onPause() {
        
        //调用导航导航View pause
        BNavigator.getInstance().pause();
        super.onPause();
        BNMapController.getInstance().onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        BNavigator.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * super is not called, so back is handled only by BNavigator and does not finish the activity
     * here.
     */
    @Override
    public void onBackPressed() {
        BNavigator.getInstance().onBackPressed();
    }
    
    /**
     * Clearing the observer keeps the route-planner singleton from holding this destroyed
     * activity.
     */
    @Override
    public void onDestroy() {
        
        //调用导航导航View destroy
        BNavigator.destory();
        //调用算路模块destroy
        BNRoutePlaner.getInstance().setObserver(null);
        super.onDestroy();
    }
    
    private void startRouteNavigation() {
        // With either point missing nothing is launched.
        if(start == null || end == null) {
            return;
        }
        
        // Longitude goes first in the BNaviPoint constructor, the address string becomes the point
        // name, and both points are tagged BD09_MC.
        BNaviPoint startNode = new BNaviPoint(start.getLongtitude(), start.getLatitude(), start.getAddrStr(), BNaviPoint.CoordinateType.BD09_MC);
        BNaviPoint endNode = new BNaviPoint(end.getLongtitude(), end.getLatitude(), end.getAddrStr(), BNaviPoint.CoordinateType.BD09_MC);
        BaiduNaviManager.getInstance().launchNavigator(this, startNode, endNode,
                2, //算路方式
                true, //真实导航
                1, //定位方式
                new NavigationStartListener(this)); //跳转监听
    }
}
