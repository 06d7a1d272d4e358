/*
 * Base for screens with a custom action bar. setContentView first installs the bar layout chosen
 * through setActionBarLayout, or head_basic when none was set. It wires the bar's back, favourite,
 * share, login and messages ids to one shared listener, then inflates the content. So
 * setActionBarLayout only counts when called before setContentView, and setTitle needs the bar to
 * exist. Resume and pause report to both analytics SDKs and the push service; onCreate configures
 * the image loader and onDestroy stops it.
 */
package com.welvatia.duoxue;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.welvatia.duoxue.share.SharePopupWindow;
import com.welvatia.duoxue.util.ViewUtils;

import java.util.ArrayList;

public class BaseActionBarActivity extends ActionBarActivity 
{
	public ActionBar actionBar;
	
	protected String tagName;
	protected Object tagData;
	
	// 当前引用actionbar的布局文件id
	protected int actionBarLayoutRes = -1;

	protected ArrayList<Integer> selectedIds = new ArrayList<>();

	public View.OnClickListener clickListener = new ActionBarClickListener(this);

	// the bar's default listener, under the name that subclasses' dispatchers read
	public View.OnClickListener defaultClickListener = clickListener;

	/**
	 * Each call replaces the custom view, so the listeners are wired again on the new view;
	 * subclasses call it to swap the bar after setContentView.
	 */
	protected void setupActionBar(int resId)
	{
		actionBar = getSupportActionBar();
		actionBar.setCustomView(resId);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		int[] ids = new int[]{
			R.id.back,
			R.id.favourite,
			R.id.share,
			R.id.login,
			R.id.messages
		};
		for (int id : ids)
			ViewUtils.setClickListener(actionBar.getCustomView(), id, clickListener);
	}

	@Override
	public void setContentView(int layoutResID) 
	{
		// follow subclass settings
		int res = actionBarLayoutRes >= 0 ? actionBarLayoutRes : R.layout.head_basic;
		// Any negative actionBarLayoutRes, including the initial -1, falls back to head_basic; the
		// bar is set up before super.setContentView inflates the content.
		setupActionBar(res);
		super.setContentView(layoutResID);
	}
	
	protected void setActionBarLayout(int resId)
	{
		this.actionBarLayoutRes = resId;
	}

	/**
	 * Throws a NullPointerException if called before the bar exists, since actionBar is only set
	 * in setupActionBar.
	 */
	public void setTitle(String title)
	{
		ViewUtils.setText(actionBar.getCustomView(), R.id.title, title);
	}
	
	protected void setTitleRes(int resId)
	{
		ViewUtils.setText(actionBar.getCustomView(), R.id.title, resId);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// analyze
		MobclickAgent.onResume(this);
		StatService.onResume(this);

		// push
		XGPushClickedResult result = XGPushManager.onActivityStarted(this);
		if (result != null) {
			String custom = result.getCustomContent();
			Log.d("TPush", "custom = " + custom);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// analyze
		MobclickAgent.onPause(this);
		StatService.onPause(this);

		// push
		XGPushManager.onActivityStoped(this);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initImageLoader(this);
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// getInstance() returns the one process-wide loader, so this stop affects every screen
		// using it.
		ImageLoader.getInstance().stop();
	}

	// callback when share channel selected
	public SharePopupWindow.ItemClickCallback getShareCallback()
	{
		return new ShareChannelClickListener(this);
	}

	protected void setTagAndData(String fragmentTag, Object data)
	{
		this.tagName = fragmentTag;
		this.tagData = data;
	}


	/*********************************************************************
	 * image loader 
	 ********************************************************************/
	  public static void initImageLoader(Context context) {
		  // Loads on threads two below normal priority and keeps a weak-reference memory cache
		  // with one size per image. Disk files are named by MD5 within a 50 MiB cap, and the
		  // newest request is served first (LIFO). Runs from every onCreate of these screens.
		  ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		    	.threadPriority(Thread.NORM_PRIORITY - 2)
		    	.memoryCache(new WeakMemoryCache())
		        .denyCacheImageMultipleSizesInMemory()
		        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
		        .diskCacheSize(50 * 1024 * 1024) // 50 MiB
		        .tasksProcessingOrder(QueueProcessingType.LIFO)
		        .writeDebugLogs() // Remove for release app
		        .build();
	        // Initialize the image loader with configuration.
	        ImageLoader.getInstance().init(config);
	    }
	
	public final void hideKeyboard(View view) {
		((InputMethodManager)getSystemService(
				INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						view.getWindowToken(), 
						0);
	}

	public interface DataChangeListener {
		public void notifyDataChanged();
	}
}
