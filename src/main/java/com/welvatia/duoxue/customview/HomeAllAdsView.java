package com.welvatia.duoxue.customview;

import java.util.ArrayList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.course.ad.AdItem;
import com.welvatia.duoxue.course.ad.HomeAdInfo;
import com.welvatia.duoxue.model.PromotionInfo;
import com.welvatia.duoxue.util.ViewUtils;

/**
 * The ad areas of the home page below the banner: the time-limited offer ("rush") with its
 * countdown, and the rows of area 4 and area 5. A tap opens the item as a push message would.
 */
public class HomeAllAdsView extends LinearLayout {

	public HomeAllAdsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.segment_home_all_ads, this, true);
	}

	/** Shows AppState's ad data; an area without items is hidden. */
	public void updateUI() {
		HomeAdInfo ads = AppState.getInstance(getContext()).getAllAdsData();
		PromotionInfo rush = (ads == null) ? null : ads.getRush();
		View rushView = findViewById(R.id.rush);
		if (rush == null || rush.getAdItem() == null) {
			rushView.setVisibility(View.GONE);
		} else {
			rushView.setVisibility(View.VISIBLE);
			bindItem(rushView, rush.getAdItem());
			((DownTimeCounter) findViewById(R.id.rush_counter)).start(rush.getEndTime());
		}
		fillRow((ViewGroup) findViewById(R.id.area4), ads == null ? null : ads.getArea4());
		fillRow((ViewGroup) findViewById(R.id.area5), ads == null ? null : ads.getArea5());
	}

	private void fillRow(ViewGroup row, ArrayList<AdItem> items) {
		row.removeAllViews();
		row.setVisibility(items == null || items.isEmpty() ? View.GONE : View.VISIBLE);
		if (items == null) {
			return;
		}
		for (AdItem item : items) {
			View cell = LayoutInflater.from(getContext()).inflate(R.layout.item_home_ad, row, false);
			bindItem(cell, item);
			row.addView(cell);
		}
	}

	private void bindItem(View v, AdItem item) {
		ViewUtils.setText(v, R.id.ad_title, item.getAdTitle());
		ViewUtils.asyncLoadImage((ImageView) v.findViewById(R.id.ad_image), item.getAdImage(),
				R.drawable.default_icon);
		v.setOnClickListener(new AdItemClickListener(item));
	}
}
