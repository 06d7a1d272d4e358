/*
 * Success screen for a paid order, passed in the intent extra "KEY_ORDER_OBJECT". Each onResume
 * reads the order from the intent and shows its product name, contact name and phone, closing the
 * screen when the intent has no extras. The order is saved with the instance state and restored
 * into the intent, which Android does before onResume, so the reread still finds it. viewOrder
 * opens OrderInfoActivity for the order's id.
 */
package com.welvatia.duoxue.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.model.Order;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.Serializable;

public class PaymentFinishedPage extends BaseActionBarActivity {
    private Order order;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_course_payment_ok);
        setTitle("购买成功");
 
    }
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putSerializable("KEY_ORDER_OBJECT", order);
    }
    
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    if (getIntent() != null) {
		    Serializable order = savedInstanceState.getSerializable(
		    		"KEY_ORDER_OBJECT");
		    if (order != null)
			    getIntent().putExtra("KEY_ORDER_OBJECT", order);
	    }
	}

    @Override
    protected void onResume() {
    	super.onResume();
    	showOrderInfo();
    }
    
	private void showOrderInfo() {
        // No extras means there is no order, so the screen closes instead of showing empty fields.
        if (getIntent() == null || getIntent().getExtras() == null) {
        	finish();
        	return;
        }
        
        order = (Order) getIntent().getExtras().getSerializable("KEY_ORDER_OBJECT");
        
        TextView title = (TextView) findViewById(R.id.order_title);
        ViewUtils.setText(title, order.getProduct().getProductName());
        
        ViewUtils.setText((TextView)findViewById(R.id.order_contact), order.getContactName());
        ViewUtils.setText((TextView)findViewById(R.id.order_phone), order.getContactPhone());
    }


	/**
	 * Does nothing before showOrderInfo has set order, as on a screen that closed for lack of
	 * extras.
	 */
	public void viewOrder(View view) {
		if (order != null) {
			Intent intent = new Intent(getApplicationContext(), OrderInfoActivity.class);
			intent.putExtra("KEY_ORDER_ID", order.getOrderId());
			startActivity(intent);
		}
	}

}
