/*
 * Opens the product detail page for the product clicked in a course products view, passing that
 * product in the intent.
 */
package com.welvatia.duoxue.payment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class CourseProductClickListener implements AdapterView.OnItemClickListener {

	final CourseProductsView productsView;

	CourseProductClickListener(CourseProductsView productsView) {
		this.productsView = productsView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent productInfoIntent = new Intent(productsView.getContext(), ProductInfoActivity.class);
		productInfoIntent.putExtra(
				"KEY_PRODUCT_OBJECT",
				(Serializable) productsView.products.get(position));
		productsView.getContext().startActivity(productInfoIntent);

		// 跳转到商品信息页面
	}

}
