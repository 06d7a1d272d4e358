/*
 * First-launch guide: three inflated pages are shown in an auto-scrolling pager that changes every
 * 3000 ms, with one indicator dot per page. A page-change listener gets the pages and the pager,
 * and only the last page has a touch listener. Each resume routes any pending push payload once,
 * and goHome opens the home page and closes the guide.
 */
package com.welvatia.duoxue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.welvatia.duoxue.navigation.PushRouter;

import java.util.ArrayList;

public class GuidingActivity extends Activity {

	
	/**
	 * Backs the pager with the fixed view list. instantiateItem adds the page view and returns
	 * that same view as the item key, which is why isViewFromObject can compare by identity.
	 */
	class GuidingPagerAdapter extends PagerAdapter
	{
		ArrayList<View> pages;

		public GuidingPagerAdapter(ArrayList<View> pages){
			this.pages = pages;
		}
		
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView(pages.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position));
			return pages.get(position);
		}

	}

	protected float downX, downY;
	protected float upX, upY;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.segment_guiding_pages);

		// add pages
		final ArrayList<View> pages = new ArrayList<View>();
		View view1 = LayoutInflater.from(this).inflate(
				R.layout.guiding_page_1, 
				null);
		View view2 = LayoutInflater.from(this).inflate(
				R.layout.guiding_page_2, 
				null);
		View view3 = LayoutInflater.from(this).inflate(
				R.layout.guiding_page_3, 
				null);
		view3.setOnTouchListener(new GuidingTouchListener(this));
		
		pages.add(view1);
		pages.add(view2);
		pages.add(view3);

		// The count is fixed at 3 to match the three pages added above.
		addIndicators(
				(LinearLayout) this.findViewById(R.id.ad_indicator),
				3);

		// set to viewpager
		GuidingPagerAdapter adapter = new GuidingPagerAdapter(pages);
		AutoScrollViewPager viewPager = (AutoScrollViewPager) findViewById(
				R.id.guid_pager);
		viewPager.setAdapter(adapter);
		viewPager.setInterval(3000);
		viewPager.startAutoScroll(3000);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this, pages, viewPager));
	}

	private void addIndicators(LinearLayout panel, int count)
	{
		for (int i = 0; i < count; i++){
	        ImageView point = new ImageView(this);
	        point.setBackgroundResource(R.drawable.selector_guiding_indicator);
			panel.addView(point);
		}
	}

	/**
	 * Marks only child idx as selected so its selector drawable changes; an idx outside the
	 * children leaves every dot unselected.
	 */
	final void selectIndicator(LinearLayout panel, int idx)
	{
		for (int i=0; i<panel.getChildCount(); i++){
			if (i == idx){
				panel.getChildAt(i).setSelected(true);
			}else{
				panel.getChildAt(i).setSelected(false);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
        try {
			// With no extras the bundle is null, and the resulting exception lands in the empty
			// catch. The payload is blanked after reading, so a later resume does not route the
			// same push again.
			Bundle bundle = getIntent().getExtras();
			String extraInfo = bundle.getString("KEY_PUSH_EXTRA_CUSTOM");
			getIntent().putExtra("KEY_PUSH_EXTRA_CUSTOM", "");
			
			PushRouter.pushActivity(this, extraInfo);
		}catch(Exception e){
		}

	}

	final void goHome(View view) {
		// view is unused. finish() keeps the guide out of the back stack.
		Intent intent = new Intent(this, HomePageActivity.class);
		startActivity(intent);
		finish();
	}
	
	public void finishGuiding(View view) {

		goHome(view);
		
	}

}
