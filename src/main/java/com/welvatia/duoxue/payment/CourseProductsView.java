/*
 * Custom LinearLayout that inflates its own layout and lists course products through an inner
 * adapter, optionally collapsed to a short preview. setData stores the products and the collapsed
 * flag and updates the head and "view more" row. It then either hides the whole view when there
 * are no products or refreshes the list. ProductAdapter reads the outer products and collapsed
 * fields directly, so both must be set before notifyDataSetChanged, which is the order setData
 * follows.
 */
package com.welvatia.duoxue.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.customview.YxListView;
import com.welvatia.duoxue.model.Product;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

import java.util.ArrayList;

public class CourseProductsView extends LinearLayout {
	ArrayList<Product> products;
	private boolean collapsed = false;
	private View contentView;
	private YxListView productList;
	private ProductAdapter adapter;
	private static final int MAX_PREVIEW_COUNT = 3;

	public CourseProductsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflates with attachToRoot true, so the layout's views become children of this view and
		// the findViewById calls below can reach them.
		contentView = LayoutInflater.from(context).inflate(R.layout.segment_course_products_function, this, true);
		productList = (YxListView) findViewById(R.id.list);
		adapter = new ProductAdapter();
		productList.setAdapter(adapter);
		// The click listener receives this view, so it can read the products it shows.
		productList.setOnItemClickListener(new CourseProductClickListener(this));
	}

	/**
	 * updateViewMoreVisibility runs before the emptiness check; it copes with a null list because
	 * it counts through getProductCount.
	 */
	public void setData(ArrayList<Product> products, boolean collapsed) {
		this.products = products;
		this.collapsed = collapsed;
		updateViewMoreVisibility();
		if (this.products == null || this.products.size() == 0) {
			setVisibility(View.GONE);
			invalidate();
		} else {
			setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		}
	}

	private int getProductCount() {
		return products == null ? 0 : products.size();
	}

	/**
	 * The head is hidden when not collapsed, but nothing here makes it visible again. The "view
	 * more" row and its divider show only when collapsed with more than MAX_PREVIEW_COUNT
	 * products. For example, 4 collapsed products show "查看更多优惠（4）": the full count, not the 1
	 * hidden row.
	 */
	private void updateViewMoreVisibility() {
		if(!collapsed){
			contentView.findViewById(R.id.head).setVisibility(View.GONE);
		}
		if (collapsed && getProductCount() > MAX_PREVIEW_COUNT) {
			contentView.findViewById(R.id.view_more_products).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.view_more_products_above_divider).setVisibility(View.VISIBLE);
			ViewUtils.setText(contentView.findViewById(R.id.view_more_products), R.id.products_num, "查看更多优惠（"
					+ getProductCount() + "）");
		} else {
			contentView.findViewById(R.id.view_more_products).setVisibility(View.GONE);
			contentView.findViewById(R.id.view_more_products_above_divider).setVisibility(View.GONE);
		}
	}

	class ProductAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int count = products == null ? 0 : products.size();
			// Collapsed mode shows at most MAX_PREVIEW_COUNT rows. For example, 5 products
			// collapsed give 3 rows plus "查看更多优惠（5）".
			return collapsed && count > MAX_PREVIEW_COUNT ? MAX_PREVIEW_COUNT : count;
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
			// Rows are recycled, so the price and title are rewritten on every call. The price
			// text is built by CommonUtils.setPriceText from the whole Product.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_course_product, null);
			}
			CommonUtils.setPriceText((TextView) convertView.findViewById(R.id.product_price), products.get(position));
			ViewUtils.setText(convertView, R.id.product_title, products.get(position).getProductName());
			return convertView;
		}

	}
}
