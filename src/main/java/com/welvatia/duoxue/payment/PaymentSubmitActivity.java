package com.welvatia.duoxue.payment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.model.Order;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Pays a submitted order with Alipay. The launching intent carries KEY_ORDER_OBJECT, the Order
 * returned by the order request with its product, contact and pay price; PaymentResultHandler
 * forwards that same intent to the finished or ongoing page.
 */
public class PaymentSubmitActivity extends BaseActionBarActivity {
	// The merchant's Alipay account data, as with the other keys in ApiKeys.
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	private static final String SELLER = "YOUR_ALIPAY_SELLER";
	private static final String RSA_PRIVATE = "YOUR_ALIPAY_RSA_PRIVATE_KEY";

	Handler handler;
	Order order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_payment_submit);
		setTitle("支付订单");
		handler = new PaymentResultHandler(this);
		order = (Order) getIntent().getSerializableExtra("KEY_ORDER_OBJECT");
		ViewUtils.setText((TextView) findViewById(R.id.order_title), order.getProduct().getProductName());
		ViewUtils.setText((TextView) findViewById(R.id.order_info_id), order.getOrderId());
		ViewUtils.setText((TextView) findViewById(R.id.order_contact), order.getContactName());
		ViewUtils.setText((TextView) findViewById(R.id.order_phone), order.getContactPhone());
		ViewUtils.setText((TextView) findViewById(R.id.order_pay_price), order.getPayPrice() + "元");
	}

	/** The pay button: signs the order text and hands it to Alipay on a worker thread. */
	public void pay(View view) {
		String orderInfo = buildOrderInfo();
		String sign = RsaSigner.sign(orderInfo, RSA_PRIVATE);
		try {
			sign = URLEncoder.encode(sign == null ? "" : sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
		new Thread(new AlipayPayRunnable(this, payInfo)).start();
	}

	public void checkAccount(View view) {
		new Thread(new AccountCheckRunnable(this)).start();
	}

	/** Alipay's order text: the server order id, the product name and the amount in yuan. */
	final String buildOrderInfo() {
		return "partner=\"" + PARTNER + "\""
				+ "&seller_id=\"" + SELLER + "\""
				+ "&out_trade_no=\"" + order.getOrderId() + "\""
				+ "&subject=\"" + order.getProduct().getProductName() + "\""
				+ "&body=\"" + order.getProduct().getProductName() + "\""
				+ "&total_fee=\"" + order.getPayPrice() + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\""
				+ "&it_b_pay=\"30m\"";
	}
}
