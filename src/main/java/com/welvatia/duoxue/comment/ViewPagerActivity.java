/*
 * Full-screen image viewer that pages through a list of image URLs. onCreate reads the URL text
 * and the start index from the intent extras and splits the text with AllThumbnailsView.initUrls.
 * It then installs an adapter that builds a zoomable PhotoView for each page, restores any saved
 * pager lock, and moves to the start index. PageChangeListener keeps the title showing the
 * position, and onSaveInstanceState stores the lock flag for the next onCreate.
 */
package com.welvatia.duoxue.comment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.util.ViewUtils;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ViewPagerActivity extends BaseActionBarActivity {

	/**
	 * Bundle key that carries the pager's lock flag across recreation; onSaveInstanceState writes
	 * it and onCreate reads it back.
	 */
	private static final String LOCKED_KEY = "isLocked";

	private ViewPager pager;
	PhotoPagerAdapter adapter;
	private MenuItem menuItem;

	private ArrayList<String> imageUrls = new ArrayList<String>();

	private int initialIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_pager);

		setTitle("图片预览");
		pager = (HackyViewPager) findViewById(R.id.view_pager);
		// The pager found in the inflated layout replaces that layout and becomes the whole
		// content view.
		setContentView(pager);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String images = bundle.getString("KEY_EXTRA_IMAGES");
			initialIndex = bundle.getInt("KEY_EXTRA_INDEX");
			imageUrls = AllThumbnailsView.initUrls(images);
		}

		adapter = new PhotoPagerAdapter();
		pager.setAdapter(adapter);

		// Without saved state, the pager keeps its own default lock setting.
		if (savedInstanceState != null) {
			boolean isLocked = savedInstanceState.getBoolean(LOCKED_KEY, false);
			((HackyViewPager) pager).setLocked(isLocked);
		}

		pager.setOnPageChangeListener(new PageChangeListener(this));
		pager.setCurrentItem(initialIndex);
		pager.post(new EmptyPostTask(this));
	}

	/**
	 * Flips the pager lock, and does nothing when the pager is not a HackyViewPager.
	 */
	private void toggleLockIfHacky() {
		if (isHackyPager()) {
			((HackyViewPager) pager).toggleLock();
		}
	}

	private boolean isHackyPager() {
		return pager != null && pager instanceof HackyViewPager;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The lock flag is written only when the pager is a HackyViewPager.
		if (isHackyPager()) {
			outState.putBoolean(LOCKED_KEY, ((HackyViewPager) pager).isLocked());
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Pages are built on demand and removed when the pager drops them. isViewFromObject can
	 * compare by identity because instantiateItem returns the page view itself as its key.
	 */
	class PhotoPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView view = new PhotoView(container.getContext());
			// The image at this position loads asynchronously into the page, and default_banner is
			// given as the drawable resource for the call.
			ViewUtils.asyncLoadImage(view, imageUrls.get(position), R.drawable.default_banner);
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
