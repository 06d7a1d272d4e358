/*
 * Shows the details of one order, identified by the KEY_ORDER_ID extra. onCreate hides the scroll
 * content and starts OrderInfoLoadTask on a new thread, with OrderInfoHandler and the listener
 * classes all built around this activity. Both the school payment and the refund first ask for
 * confirmation in a dialog. After a confirmed refund, RefundRequestActivity is opened for a
 * result. When it returns RESULT_OK, the order is marked as refunding, the buttons are updated,
 * and RESULT_CODE_REFUND_OK is set together with the order, so that MyOrderList can update its
 * matching row.
 */
package com.welvatia.duoxue.payment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.course.CourseListActivity;
import com.welvatia.duoxue.model.Order;
import com.welvatia.duoxue.model.Product;
import com.welvatia.duoxue.model.course.Course;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

/**
 * 订单详细页
 * 
 */
public class OrderInfoActivity extends BaseActionBarActivity {

	private static final int STATUS_PAID = 2;
	/**
	 * The only status for which updateRefundButtons shows the payment and refund buttons.
	 */
	private static final int STATUS_REFUNDABLE = 9;
	private ProgressDialog progressDialog;
	String orderId;
	Order order;
	/**
	 * Result codes that MyOrderList checks in its onActivityResult to decide whether to update its
	 * row.
	 */
	public static final int RESULT_CODE_PAY_SCHOOL = 101;
	public static final int RESULT_CODE_REFUND_OK = 102;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderId = getIntent().getExtras().getString("KEY_ORDER_ID");
		setContentView(R.layout.fragment_order_info);
		findViewById(R.id.scrollView1).setVisibility(View.INVISIBLE);
		findViewById(R.id.head_item).findViewById(R.id.short_divider).setVisibility(View.INVISIBLE);
		setTitle("订单详情");
		// The order is loaded off the UI thread. Until it is set, order is null, so bindHeadItem,
		// bindOrderInfo and updateRefundButtons must run only after the load has finished.
		Thread thread = new Thread(new OrderInfoLoadTask(this));
		thread.start();
	}

	Handler handler = new OrderInfoHandler(this);

	final void showRootView() {
		findViewById(R.id.root).setVisibility(View.VISIBLE);
		findViewById(R.id.loading).setVisibility(View.INVISIBLE);
	}

	/**
	 * 绑定课程
	 */
	final void bindHeadItem() {
		View head = findViewById(R.id.head_item);
		Course course = order.getCourse();
		CourseListActivity.customizeCourseItem(head, course);
		// The click listener gets the same Course object that is shown in the header.
		head.setOnClickListener(new CourseLinkClickListener(this, course));
	}

	private void bindCourseItem(View courseItem, Course course) {
		ViewUtils.setText(courseItem, R.id.course_name, course.getCourseName());
		
		((RatingBar) courseItem.findViewById(R.id.rating_bar)).setRating(Float.valueOf(course.getCourseCommentLevel().getAvgTotalLevel()));
		
		ViewUtils.setText(courseItem, R.id.school_name, course.getSchoolFullName());
		int supportBook= course.getSupportBook();
		courseItem.findViewById(R.id.free_auditon).setVisibility(supportBook==1?View.VISIBLE:View.GONE);
		ViewUtils.asyncLoadImage((ImageView) courseItem.findViewById(R.id.icon), course.getHeadImageUrl(), R.drawable.default_icon);
		((TextView)courseItem.findViewById(R.id.visit_count)).setText(CommonUtils.getStyleString(course.getCourseCommentLevel().getVisitCount()));
		((TextView)courseItem.findViewById(R.id.location_info)).setText("");
		CommonUtils.addLabels((ViewGroup) courseItem.findViewById(R.id.labels), course.getAuthArray());
	}

	final void bindOrderInfo() {
		TextView orderTitle = (TextView) findViewById(R.id.order_info_title);
		// setFlags replaces the paint's whole flag set, so underline is combined with the
		// existing flags.
		orderTitle.getPaint().setFlags(orderTitle.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		orderTitle.setText(order.getProductName());
		ViewUtils.setText((TextView) findViewById(R.id.order_info_id), order.getId());
		ViewUtils.setText((TextView) findViewById(R.id.order_id_code), order.getIdCode());
		ViewUtils.setText((TextView) findViewById(R.id.order_info_time), CommonUtils.getTimeStamp(order.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
		ViewUtils.setText((TextView) findViewById(R.id.order_info_total_price), formatPrice());
		ViewUtils.setText((TextView) findViewById(R.id.order_info_contact), order.getContactName());
		ViewUtils.setText((TextView) findViewById(R.id.order_info_phone), order.getContactPhone());
		String orderStatusDes = order.getOrderStatusDes();
		// An empty status description falls back to the "unknown status" text.
		ViewUtils.setText((TextView) findViewById(R.id.order_info_status), ViewUtils.isEmpty(orderStatusDes) ? "订单状态未知" : orderStatusDes);
		// Button visibility is recomputed from the status every time the order info is bound.
		updateRefundButtons();
	}

	/**
	 * 格式化付款金额，计算出代金券的减免金额。
	 * 
	 * @return 格式化后的文字。
	 */
	private String formatPrice() {
		int originPrice = this.order.getTotalPrice();
		int actualPrice = this.order.getPayPrice();
		// The difference between the total and the paid price is shown as a voucher. For example,
		// a total of 300 paid as 250 gives "300元 － 50元代金劵 = 250元", while a paid price equal to or
		// above the total shows only the paid price.
		int ticket = originPrice - actualPrice;
		if (ticket <= 0) {
			return actualPrice + "元";
		} else {
			return originPrice + "元 － " + ticket + "元代金劵 = " + actualPrice + "元";
		}
	}

	/**
	 * "点击"结账给学校 "按钮的监听器。
	 */
	public void paySchool(View paySchoolButton) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("确定结账付款给学校吗？");
		builder.setMessage("结账给学校之后，资金将脱离多学的保护期；如遇退款只能与学校进行协商");
		// Confirming hands the button to PayDialogClickListener; cancelling goes to
		// DismissDialogListener.
		builder.setPositiveButton("确认", new PayDialogClickListener(this, paySchoolButton));
		builder.setNegativeButton("取消", new DismissDialogListener(this));
		builder.show();
	}

	/**
	 * 用户确认付款后，该函数就会被调用。
	 * 
	 * @param paySchoolButton
	 */
	void runSchoolPayment(View paySchoolButton) {
		// The school payment request runs on its own thread, off the UI thread.
		Thread t = new Thread(new PaySchoolRequestTask(this));
		t.start();
	}

	public void requestRefund(View refundButton) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("确定要申请退款吗");
		builder.setMessage("申请退款后，你将无法在学校报名成功，如果已经在学习，申请退款后将无法继续学习");
		// The confirm button goes through OrderInfoClickListener, which receives the refund
		// button.
		builder.setPositiveButton("确认", new OrderInfoClickListener(this, refundButton));
		builder.setNegativeButton("取消", new DismissDialogListener(this));
		builder.show();
	}

	/**
	 * 启动一个申请退款的界面。
	 * 
	 * @param refundButton
	 */
	void startRefundRequest(View refundButton) {
		Intent intent = new Intent(getApplicationContext(), RefundRequestActivity.class);
		intent.putExtra("KEY_ORDER_OBJECT", order);
		// The request code matches the REQUEST_REFUND case in onActivityResult, which reacts only
		// to RESULT_OK.
		startActivityForResult(intent, REQUEST_REFUND);
	}

	private static final int REQUEST_PAY = 1;
	private static final int REQUEST_REFUND = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_REFUND: // 如RefundRequestActivity执行的是退款存管的话，就需要对界面进行处理
			if (resultCode == RESULT_OK) {
				// Status 10 and its text are set locally, so the screen and the returned order
				// show the refund in progress without a reload. Since 10 is not 9,
				// updateRefundButtons then hides the buttons.
				order.setOrderStatus(10);
				order.setOrderStatusDes("退款中");
				ViewUtils.setText((TextView) findViewById(R.id.order_info_status), "退款中");
				updateRefundButtons();
				Intent intent= new Intent();
				intent.putExtra("KEY_ORDER_OBJECT", order);
				// The updated order travels back in the result so that MyOrderList can find its
				// row by id.
				setResult(OrderInfoActivity.RESULT_CODE_REFUND_OK, intent); // 通知MyOrderList 界面更新ListView.
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 订单状态改变后，需要显示或隐藏执行操作的按钮。
	 */
	final void updateRefundButtons() {
		boolean visible  =(order.getOrderStatus() == STATUS_REFUNDABLE);
		// The button container collapses with GONE, while the refundable note uses INVISIBLE and
		// keeps its space.
		findViewById(R.id.order_info_buttons).setVisibility(visible ? View.VISIBLE : View.GONE);
		findViewById(R.id.order_info_refundable).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 显示实际首页的那些内容，并隐藏loading画面。
	 */
	private void showRootLayout() {
		findViewById(R.id.root).setVisibility(View.VISIBLE);
		findViewById(R.id.loading).setVisibility(View.INVISIBLE);
	}
	
	
	public void showProductInfo(View view){
		// The product is built from only the order's product name and id, and the product screen
		// is told to hide its buy button.
		Product product = new Product();
		product.setProductName(order.getProductName());
		product.setId(order.getProductId());
		Intent intent = new Intent(this,ProductInfoActivity.class);
		intent.putExtra("HIDE_BUY_BUTTON", true);
		intent.putExtra("KEY_PRODUCT_OBJECT", product);
		startActivity(intent);
	}
}
