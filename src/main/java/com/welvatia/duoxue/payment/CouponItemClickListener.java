/*
 * Click handler that toggles one coupon's selection, keeps at most one coupon selected, and then
 * redraws the list.
 */
package com.welvatia.duoxue.payment;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import com.welvatia.duoxue.model.Coupon;

/**
 * 改变选中的条目
 */
class CouponItemClickListener implements AdapterView.OnItemClickListener {
	final CouponListActivity activity;

	CouponItemClickListener(CouponListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// 点击选项时，切换选中与非选中状态
		ArrayList<Coupon> list = activity.adapter.getData();
		boolean isSelected = list.get(position).isSelected();
		list.get(position).setSelected(!isSelected);
		// 其他项设置为非选中状态
		for(int i = 0; i < list.size(); i++) {
			// Other items are cleared only when the clicked item ended up selected. Clicking an
			// already selected item just unselects it and leaves the rest as they are.
			if (list.get(position).isSelected()
					&& i != position) {
				list.get(i).setSelected(false);
			}
		}
		activity.adapter.notifyDataSetInvalidated();
	}
}
