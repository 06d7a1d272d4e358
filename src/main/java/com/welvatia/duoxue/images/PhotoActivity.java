package com.welvatia.duoxue.images;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvatia.duoxue.R;

/**
 * Full-screen preview of the picked photos, opened at extra "ID". Delete removes the shown photo
 * from ImageStore; the callers' grids refresh when they come back.
 */
public class PhotoActivity extends Activity implements View.OnClickListener {
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new BitmapPagerAdapter());
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
		findViewById(R.id.photo_bt_exit).setOnClickListener(this);
		findViewById(R.id.photo_bt_del).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.photo_bt_del && !ImageStore.bitmapArray.isEmpty()) {
			int index = pager.getCurrentItem();
			ImageStore.bitmapArray.remove(index);
			if (index < ImageStore.bitmapAddressArray.size()) {
				ImageStore.bitmapAddressArray.remove(index);
			}
			if (ImageStore.currentIndex > 0) {
				ImageStore.currentIndex--;
			}
			if (!ImageStore.bitmapArray.isEmpty()) {
				pager.setAdapter(new BitmapPagerAdapter());
				pager.setCurrentItem(Math.min(index, ImageStore.bitmapArray.size() - 1));
				return;
			}
		}
		finish();
	}

	class BitmapPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return ImageStore.bitmapArray.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = new ImageView(container.getContext());
			view.setImageBitmap(ImageStore.bitmapArray.get(position));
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
