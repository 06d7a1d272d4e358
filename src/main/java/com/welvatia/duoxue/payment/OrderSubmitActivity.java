/*
 * Order form for one product, passed in the intent extra "KEY_PRODUCT_OBJECT". Every onResume
 * rebuilds the views through initViews and starts a thread that loads coupons. The helper objects
 * built in the field initialisers receive this activity and act on its fields. The coupon list and
 * the kid editor are opened for a result, and onActivityResult routes their results by request
 * code into the selected coupon or the kids view. The product is saved with the instance state and
 * written back into the intent, so initViews finds it after a restart.
 */
package com.welvatia.duoxue.payment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.ad.AdPageActivity;
import com.welvatia.duoxue.api.ApiClient2;
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.course.KidsRegistrationInfo;
import com.welvatia.duoxue.course.coupon.CouponList;
import com.welvatia.duoxue.customview.YxRadioGroup;
import com.welvatia.duoxue.kid.KidInfoHelper;
import com.welvatia.duoxue.model.Coupon;
import com.welvatia.duoxue.model.Product;
import com.welvatia.duoxue.payment.kidinfo.ChildSelection;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.IOException;
import java.io.Serializable;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSubmitActivity extends BaseActionBarActivity {

	private static final int REQ_CODE_KID_INFO = 2;
	private static final int REQ_CODE_COUPON = 1;

	/**
	 * These helpers hold this activity and work through its fields, such as quantity,
	 * selectedCoupon and the edit views.
	 */
	Handler handler = new OrderSubmitRefreshHandler(this);
	View.OnClickListener orderClickListener = new OrderSubmitClickListener(this);
	Handler messageHandler = new OrderSubmitMessageHandler(this);
	OrderNumberTextWatcher numberWatcher = new OrderNumberTextWatcher(this);
	KidsRegistrationInfo courseInfo;
	CouponList couponList;
	Coupon selectedCoupon;
	ProgressDialog progressDialog = null;
	
    /**
     * quantity is raised to MIN_ORDER_COUNT in initViews because an int field starts at 0.
     */
    static final int MIN_ORDER_COUNT = 1;
    static final int MAX_ORDER_COUNT = 3;
	Product product;
    int quantity;// 订单件数
    View minusButton;
    View plusButton;
    EditText numberEdit;
	EditText contactEdit;
	// 家长性别
	YxRadioGroup parentSexGroup;
	EditText phoneEdit;
	OrderKidsConfigurationView kidsConfigView;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_order_submit);
		setTitle("提交订单");
		
		// Posts a LoadingToggleRunnable on the scroll view, so it runs on the UI thread after
		// onCreate has returned.
		scrollToBottom(true);
		
	}

	// 加载优惠信息
	private void loadCouponsInBackground() {
		// The coupon load runs off the UI thread, and a new thread starts on each resume.
		new Thread(new OrderCouponLoadRunnable(this)).start();
	}

	@Override
    protected void onResume() {
    	super.onResume();
    	// Runs on every resume, so the product is reread from the intent while a chosen quantity
    	// is kept, also after returning from the coupon or kid screens. onActivityResult runs first, so a
    	// newly chosen coupon is applied by initViews.
    	initViews();

		loadCouponsInBackground();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putSerializable("KEY_PRODUCT_OBJECT", product);
    }
    
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    // Android calls this after onCreate and before onResume, so the saved product is back in
	    // the intent before initViews reads it.
	    super.onRestoreInstanceState(savedInstanceState);
	    
	    if (getIntent() != null) {
		    Serializable product = savedInstanceState.getSerializable("KEY_PRODUCT_OBJECT");
		    if (product != null)
			    getIntent().putExtra("KEY_PRODUCT_OBJECT", product);
	    }
	}

	private void initViews() {
        // Without extras there is no product to show, so the screen closes.
        if (getIntent() == null || getIntent().getExtras() == null) {
        	finish();
        	return;
        }
        
        product = (Product) getIntent().getExtras().getSerializable("KEY_PRODUCT_OBJECT");
        // A quantity kept from an earlier resume survives; only the initial 0 is raised to 1.
        if (quantity < MIN_ORDER_COUNT)
        	quantity = 1;
        
        minusButton = findViewById(R.id.minus);
        plusButton = findViewById(R.id.plus);
        numberEdit = (EditText) findViewById(R.id.order_number);
        kidsConfigView = (OrderKidsConfigurationView) findViewById(R.id.kids_info);
        
        minusButton.setOnClickListener(orderClickListener);
        plusButton.setOnClickListener(orderClickListener);
        ViewUtils.setClickListener(findViewById(R.id.root), R.id.submit, orderClickListener);
        ViewUtils.setClickListener(findViewById(R.id.root), R.id.scroll_internal, orderClickListener);
        ViewUtils.setClickListener(findViewById(R.id.root), R.id.order_price_off_root, orderClickListener);
        
        // Removing the watcher first keeps a single one on the field, although initViews runs on
        // every resume.
        numberEdit.removeTextChangedListener(numberWatcher);
        numberEdit.addTextChangedListener(numberWatcher);

        ViewUtils.setText(findViewById(R.id.order_single_price), R.id.order_single_price,
                product.getDiscountPrice() + "元");
        ViewUtils.setText(findViewById(R.id.order_number), R.id.order_number,
        		"" + quantity);
        // Total before any coupon, e.g. a discount price of 99 with quantity 2 shows "198元".
        ViewUtils.setText(findViewById(R.id.order_total_price), R.id.order_total_price,
        		product.getDiscountPrice() * quantity + "元");
		
        {// update other infomation including course name, contact info
	        TextView titleView = (TextView) findViewById(R.id.order_title);
	        ViewUtils.setText(titleView, product.getProductName());
	        
			UserSession user = UserSession.getInstance(this);
			contactEdit = (EditText) findViewById(R.id.order_contact);
			
			// 家长性别
			parentSexGroup = (YxRadioGroup) findViewById(R.id.parent_sex);
			parentSexGroup.customizeLabels();
			
			phoneEdit = (EditText) findViewById(R.id.order_phone);
			// Filled on the first resume only, so a return from the coupon or kid screens keeps what
			// was typed.
			if (user != null && phoneEdit.length() == 0) {
				ViewUtils.setText(contactEdit, "");
				ViewUtils.setText(phoneEdit, user.getPhoneNumber());
			}
			
			phoneEdit.setOnEditorActionListener(new OrderSubmitEditorActionListener(this));
        }
        
        updatePriceWithCoupon();
	}
	
    private void scrollToBottom(boolean busy) {
    	View scrollView = findViewById(R.id.scrollView1);
    	scrollView.post(new LoadingToggleRunnable(this, busy));
	}


	/**
     * 显示用户付费协议
     */
	public void showAgreement(View view) {
		Intent intent = new Intent(this, AdPageActivity.class);
		intent.putExtra("KEY_TITLE", "多学用户付款协议");
		intent.putExtra("KEY_URL", com.welvatia.duoxue.api.ApiClient.URL_PAY_AGREEMENT);
		startActivity(intent);
	}


	/**
	 * Passes the current coupon and the coupon list along; the pick comes back through
	 * onActivityResult under REQ_CODE_COUPON.
	 */
	final void openCouponList() {
		Intent intent = new Intent(this, CouponListActivity.class);
		intent.putExtra("EXTRA_COUPON_OBJECT", selectedCoupon);
		intent.putExtra("EXTRA_COUPON_LIST", couponList);
		startActivityForResult(intent, REQ_CODE_COUPON);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// REQ_CODE_EDIT_KID_INFO, used by editKidInfo, has the same value as REQ_CODE_KID_INFO, so
		// the kid editor's result lands in onKidInfoResult.
		if (requestCode == REQ_CODE_COUPON)
			onCouponResult(resultCode, data);
		else 
			if (requestCode == REQ_CODE_KID_INFO)
				onKidInfoResult(resultCode, data);
	}

	/**
	 * Only RESULT_OK is handled; the returned selection is handed to the kids view, which shows it
	 * at once.
	 */
	private void onKidInfoResult(int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
       	 ChildSelection childSelection = (ChildSelection) data.getSerializableExtra("KEY_KID_INFO_TOTAL");
       	 kidsConfigView.setKidInfoTotal(childSelection);
			
		}
	}

	/**
	 * A cancelled pick keeps the previous coupon; on RESULT_OK the returned coupon replaces it and
	 * the price labels are refreshed.
	 */
	private void onCouponResult(int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			 selectedCoupon = (Coupon) data.getSerializableExtra("EXTRA_COUPON_OBJECT");
			 updatePriceWithCoupon();
		}
	}

	private void updatePriceWithCoupon() {
		// Without a coupon the price labels stay as initViews set them. With one, the total is the
		// unit discount price times the quantity minus the coupon, e.g. 99 - 20 gives "79元" for one.
		if (selectedCoupon != null) {
			findViewById(R.id.order_me_arrow).setVisibility(View.GONE);
			int couponPrice = selectedCoupon.getCouponPrice();
			ViewUtils.setText((TextView) findViewById(R.id.order_price_off),
					"－" + couponPrice + "元");
			ViewUtils.setText((TextView) findViewById(R.id.order_total_price),
					OrderNumberTextWatcher.totalPrice(this) + "元");
		}
	}

    public static final int REQ_CODE_EDIT_KID_INFO = 2;
    /**
     * 录入孩子信息
     */
	public void editKidInfo() {
		Intent intent = new Intent(this, KidInfoEditActivity.class);
        ChildSelection childSelection = ChildSelection.from(this, KidInfoHelper.getUserKidInfo(getApplicationContext()));
		intent.putExtra("KEY_KID_INFO_TOTAL", childSelection);
		startActivityForResult(intent, REQ_CODE_EDIT_KID_INFO );
	}

	/**
	 * Sends the product id as a string (-1 when there is no product) and the current time in
	 * milliseconds. A JSON error while building the parameters is only printed, and the request
	 * still goes out. Any listed request exception is printed and null is returned, so callers
	 * must handle a missing list.
	 */
	final CouponList requestCouponList() {
		JSONObject postParams = new JSONObject();
		long id = product==null ? -1 : product.getId();
        try {
			postParams.put("productId", ""+id);
			
			postParams.put("time", System.currentTimeMillis());
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
		CouponList cl = null;
		try {
			cl = ApiClient2.requestCouponList(postParams, this);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return cl;
	}

}
