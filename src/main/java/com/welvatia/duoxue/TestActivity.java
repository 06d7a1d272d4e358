/*
 * Shows an outer custom scroll view holding an auto-scrolling pager with two pages. The first page
 * is inflated from segment_h5, and its inner web view loads a remote page with JavaScript on. The
 * second is inflated from test_page_2 and holds an inner scroll view. Both inner views get
 * outerScrollView through their parentScrollView fields, and after each resume a TabLayoutResizer
 * is posted to the pager.
 */
package com.welvatia.duoxue;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.welvatia.duoxue.customview.InnerScrollView;
import com.welvatia.duoxue.customview.InnerWebView;
import com.welvatia.duoxue.customview.OutScrollView;
import com.welvatia.duoxue.model.AdBanner;

import java.util.ArrayList;

public class TestActivity extends BaseActionBarActivity{

	AutoScrollViewPager pager;
	LinearLayout headTabs;
	OutScrollView outerScrollView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.test_scroll);
		outerScrollView	= (OutScrollView)findViewById(R.id.outer);
        pager = (AutoScrollViewPager) findViewById(R.id.pagers);
        // outerScrollView must already be found at this point, since the adapter's constructor
        // copies it into both pages.
        pager.setAdapter(new TabPagerAdapter());
		
        headTabs    = (LinearLayout) findViewById(R.id.head_tabs);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        
        // Posting defers the resizer until the pager's queued work, including layout, has run.
        pager.post(new TabLayoutResizer(this));
    }
    
    class TabPagerAdapter extends PagerAdapter{

    	private ArrayList<View> views;
    	private ArrayList<AdBanner> items;

    	public TabPagerAdapter() {
    		views = new ArrayList<View>();
    		items = new ArrayList<AdBanner>();
    		items.add(new AdBanner(null, 0, 0L));
    		items.add(new AdBanner(null, 0, 0L));
    		items.add(new AdBanner(null, 0, 0L));
    		
    		View segment_h5 = LayoutInflater.from(TestActivity.this).inflate(R.layout.segment_h5, null);
    		InnerWebView inner	= (InnerWebView)segment_h5.findViewById(R.id.inner);
    		inner.parentScrollView	= outerScrollView;
    		inner.loadUrl("http://www.coursesite.example/m/school_des.html?id=110");
    		inner.getSettings().setJavaScriptEnabled(true);
    		inner.getSettings().setBuiltInZoomControls(false);
    		
    		views.add(segment_h5);
    		
    		
    		segment_h5 = LayoutInflater.from(TestActivity.this).inflate(R.layout.test_page_2, null);
    		
    		InnerScrollView scroll	= (InnerScrollView)segment_h5.findViewById(R.id.inner);
    		scroll.parentScrollView	= outerScrollView;
    		views.add(segment_h5);
	    		
		}
		@Override
		public int getCount() {
			return views.size();
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so comparing identity is
			// enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// The modulo maps any position onto the two stored views; position 3 gives index 1.
			int index	= position % views.size();
			try{
			  container.removeView(views.get(index));
			} catch (Exception e){}
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int index	= position % views.size();
			try{
			  // Exceptions from addView, such as the IllegalStateException raised when the view
			  // still has a parent, are ignored and the same view is returned.
			  container.addView(views.get(index));
			} catch (Exception e){}
			return views.get(index);
		}
    }
}
