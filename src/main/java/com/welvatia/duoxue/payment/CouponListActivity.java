/*
 * Shows the user's coupons in a list that is in exactly one of three screen states: loading, empty
 * or content. onCreate connects the list to CouponAdapter and attaches the item-click and
 * submit-click listeners. It then shows the loading state and starts CouponLoadRunnable on a new
 * thread. CouponAdapter.setData stores the coupons, refreshes the rows and switches to the empty
 * or content state; it changes views, so it must run on the main thread.
 */
package com.welvatia.duoxue.payment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.model.Coupon;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

import java.util.ArrayList;

public class CouponListActivity extends BaseActionBarActivity{
	private static final int ACTIVITY_FLAG = 1;
	ListView couponList;
	CouponAdapter adapter;
	Handler handler = new CouponListHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_usable_coupons);
		setTitle("我的奖品/代金券");
		// The loading state is set first, so neither the list nor the empty view appears before
		// data arrives.
		showLoadingState();
		couponList = (ListView) findViewById(R.id.list);
		adapter = new CouponAdapter();
		couponList.setAdapter(adapter);
		couponList.setOnItemClickListener(new CouponItemClickListener(this));
		ViewUtils.setClickListener(findViewById(R.id.root), R.id.submit, new CouponConfirmClickListener(this));
		// Loading runs off the main thread. In the shown code only CouponAdapter.setData leaves
		// the loading state.
		new Thread(new CouponLoadRunnable(this)).start();
	}

	
	
	
	/**
	 * Each of the three state methods sets root, loading and empty together so that only one of
	 * them is visible. INVISIBLE, unlike GONE, keeps each hidden view's layout space.
	 */
	private void showLoadingState(){
		findViewById(R.id.root).setVisibility(View.INVISIBLE);
		findViewById(R.id.loading).setVisibility(View.VISIBLE);;
		findViewById(R.id.empty).setVisibility(View.INVISIBLE);
	}
	private void showEmptyState(){
		findViewById(R.id.root).setVisibility(View.INVISIBLE);
		findViewById(R.id.loading).setVisibility(View.INVISIBLE);;
		findViewById(R.id.empty).setVisibility(View.VISIBLE);
	}
	private void showContentState(){
		findViewById(R.id.root).setVisibility(View.VISIBLE);
		findViewById(R.id.loading).setVisibility(View.INVISIBLE);;
		findViewById(R.id.empty).setVisibility(View.INVISIBLE);
	}
	class CouponAdapter extends BaseAdapter{
		private ArrayList<Coupon> coupons;
		
		/**
		 * Returns the first coupon whose selected flag is set, or null when the list is null,
		 * empty or has no selected coupon. Selection is stored on the Coupon objects, not in the
		 * adapter.
		 */
		public Coupon getSelectedCoupon(){
			if(coupons == null || coupons.size() <= 0) return null;
			for(Coupon coupon : coupons){
				if(coupon.isSelected()) return coupon;
			}
			return null;
		}
		@Override
		public int getCount() {
			return coupons == null ? 0 : coupons.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every text field and the icon's selected state are overwritten
			// on each call; nothing from the row's previous position survives.
			if(convertView == null){
				convertView = LayoutInflater.from(CouponListActivity.this).inflate(R.layout.item_coupon_list, null);
			}
			Coupon coupon = coupons.get(position);
			ViewUtils.setText((TextView)convertView.findViewById(R.id.coupon_fee), coupon.getCouponPrice() + "");
			ViewUtils.setText((TextView)convertView.findViewById(R.id.coupon_title), coupon.getCouponName());
			ViewUtils.setText((TextView)convertView.findViewById(R.id.coupon_des), CommonUtils.getTimeDuration(coupon.getStartTime(), coupon.getEndTime()) + "");
			convertView.findViewById(R.id.icon).setSelected(coupon.isSelected());
			return convertView;
		}

		
		public ArrayList<Coupon> getData() {
			return coupons;
		}


		/**
		 * Keeps the caller's list reference without copying it. A null or empty list switches to
		 * the empty state and anything else to content.
		 */
		public void setData(ArrayList<Coupon> coupons) {
			this.coupons = coupons;
			notifyDataSetChanged();
			if(coupons == null || coupons.size() == 0){
				showEmptyState();
			}
			else{
				showContentState();
			}
		}
		
	}
	
}
