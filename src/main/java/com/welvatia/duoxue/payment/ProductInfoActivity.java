package com.welvatia.duoxue.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.Constants;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.api.ApiClient;
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.model.Product;
import com.welvatia.duoxue.my.UserLoginActivity;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

/**
 * Product page: the product's H5 detail page and a buy button. The button is hidden by
 * HIDE_BUY_BUTTON, and when the product came without its prices (a push message carries the id
 * alone), since the order form reads them.
 */
public class ProductInfoActivity extends BaseActionBarActivity {
	Product product;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_product_info);
		setTitle("商品详情");
		product = (Product) getIntent().getSerializableExtra("KEY_PRODUCT_OBJECT");
		ViewUtils.setText((TextView) findViewById(R.id.product_title), product.getProductName());
		boolean buyable = !getIntent().getBooleanExtra("HIDE_BUY_BUTTON", false)
				&& product.getProductName() != null;
		if (buyable) {
			CommonUtils.setPriceText((TextView) findViewById(R.id.product_price), product);
		} else {
			findViewById(R.id.product_price).setVisibility(View.GONE);
			findViewById(R.id.buy).setVisibility(View.GONE);
		}
		WebView web = (WebView) findViewById(R.id.web);
		web.setWebChromeClient(new WebLoadingChromeClient(this));
		web.loadUrl(ApiClient.REQ_PRODUCT_H5 + product.getId());
	}

	/** Buying needs a session: without one the login screen comes first. */
	public void buy(View view) {
		if (UserSession.getInstance(this) == null) {
			startActivityForResult(new Intent(this, UserLoginActivity.class), Constants.REQ_CODE_LOGIN_FOR_BUY);
			return;
		}
		Intent intent = new Intent(this, OrderSubmitActivity.class);
		intent.putExtra("KEY_PRODUCT_OBJECT", product);
		startActivityForResult(intent, Constants.REQ_ORDER_PRODUCT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Constants.REQ_CODE_LOGIN_FOR_BUY && resultCode == RESULT_OK) {
			buy(null);
		}
	}
}
