/*
 * Shows the user's purchased-course orders as a paged list that can be refreshed or extended.
 * onCreate and onRefresh request the first page, and onLoad requests the page after the rows
 * already shown. Each request is serialized into an OrderListTask, which calls ApiClient2 off the
 * UI thread and hands the result to MyOrderHandler, with the page type as the message's what.
 * OrderAdapter holds the rows on display and switches between the list and the empty view through
 * updateEmptyView. When the order detail screen reports a refund or a school payment,
 * onActivityResult copies the new status text into the matching row.
 */
package com.welvatia.duoxue.payment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.api.ApiClient2;
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.course.CourseListActivity;
import com.welvatia.duoxue.customview.autolist.AutoListView;
import com.welvatia.duoxue.model.Order;
import com.welvatia.duoxue.model.OrderSummary;
import com.welvatia.duoxue.util.ViewUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderList extends BaseActionBarActivity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

	AutoListView orderListView;
	OrderAdapter orderAdapter;
	/**
	 * Page size, sent as the "count" field of every request.
	 */
	public static final int PAGE_ACTIVITY_NUM = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_order_list);
		setTitle("我购买的课程");
		orderListView = (AutoListView) findViewById(R.id.list);
		orderAdapter = new OrderAdapter();
		orderListView.setAdapter(orderAdapter);
		orderListView.setOnRefreshListener(this);
		orderListView.setOnLoadListener(this);

		orderListView.setOnItemClickListener(new MyOrderItemClickListener(this));

		loadFirstPage();
	}

	ProgressDialog progressDialog;

	@Override
	public void onLoad() {
		loadNextPage();
	}

	@Override
	public void onRefresh() {
		loadFirstPage();
	}

	private void requestOrders(JSONObject request, int type) {
		// AsyncTask parameters here are Strings, so both the JSON and the page type are passed as
		// text, and fetchOrders parses them back.
		new OrderListTask().execute(request.toString(), type + "");
	}

	/** type = 1 */
	private void loadNextPage() {
		JSONObject data = new JSONObject();
		// startIndex is 1-based. With 20 rows already shown, the next request starts at 21 and
		// asks for another PAGE_ACTIVITY_NUM.
		int start = orderAdapter.getCount() + 1;
		try {
			data.put("startIndex", start + "");
			data.put("count", PAGE_ACTIVITY_NUM + "");
			data.put("time", System.currentTimeMillis() + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestOrders(data, 1);
	}

	private void loadFirstPage() {
		JSONObject data = new JSONObject();
		try {
			data.put("startIndex", 1 + "");
			data.put("count", PAGE_ACTIVITY_NUM + "");
			data.put("time", System.currentTimeMillis() + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Type 0 marks a first-page request and type 1 a next-page one; the handler tells them
		// apart by the message's what.
		requestOrders(data, 0);
	}

	private Handler handler = new MyOrderHandler(this);
	/**
	 * Also used as the request code that onActivityResult matches for results coming back from the
	 * order detail screen.
	 */
	public static final int MSG_CODE_MODIFY_STATUS = 1;

	class OrderListTask extends AsyncTask<String, String, ArrayList<OrderSummary>> {
		private Integer type;
		/**
		 * Set only when requestOrderList returns without throwing, so a null list returned by a
		 * successful call still counts as fetched.
		 */
		private boolean fetched;

		protected ArrayList<OrderSummary> fetchOrders(String... params) {
			ArrayList<OrderSummary> orders = null;
			try {
				UserSession session = UserSession.getInstance(getApplicationContext());
				String requestJson = params[0];

				// type is parsed before the network call, so deliverOrders still knows the page
				// type when the request throws.
				type = Integer.valueOf(params[1]);
				JSONObject request = null;
				try {
					request = new JSONObject(requestJson);
				} catch (JSONException e) {
					// If the JSON cannot be parsed, request stays null and the call below still
					// goes ahead with null.
					e.printStackTrace();
				}
				orders = ApiClient2.requestOrderList(session, request, MyOrderList.this);
				fetched = true;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return orders;
		}

		protected void deliverOrders(ArrayList<OrderSummary> result) {
			// onPostExecute runs on the UI thread, so the message to the handler is sent from
			// there.
			super.onPostExecute(result);
			// The handler gets what = page type and obj = the fetched list, which may be null. If the
			// first-page request failed, the list already shown is passed on instead.
			handler.sendMessage(handler.obtainMessage(type, !fetched && type == 0 ? orderAdapter.getData() : result));
		}

		@Override
		protected ArrayList<OrderSummary> doInBackground(String... params) {
			return fetchOrders(params);
		}

		@Override
		protected void onPostExecute(ArrayList<OrderSummary> result) {
			deliverOrders(result);
		}
	}

	class OrderAdapter extends BaseAdapter {
		private ArrayList<OrderSummary> orders = new ArrayList<OrderSummary>();

		public ArrayList<OrderSummary> getData() {
			return orders;
		}

		/**
		 * Appends the rows. A null page adds nothing, but the list is still refreshed and the
		 * empty view rechecked.
		 */
		public void addData(ArrayList<OrderSummary> newData) {
			if (newData != null) {
				orders.addAll(newData);
			}
			notifyDataSetChanged();
			updateEmptyView();
		}

		public void setData(ArrayList<OrderSummary> data) {
			// Replaces the whole list. Null becomes an empty list, so getView never indexes a null
			// list.
			this.orders = data == null ? new ArrayList<OrderSummary>() : data;
			notifyDataSetChanged();
			updateEmptyView();
		}

		@Override
		public int getCount() {
			return orders == null ? 0 : orders.size();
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
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_order_list, null);
			}
			OrderSummary order = orders.get(position);
			ViewUtils.asyncLoadImage((ImageView) view.findViewById(R.id.icon), order.getCourse().getHeadImageUrl(), R.drawable.default_icon);
			ViewUtils.setText(view, R.id.course_name, order.getCourse().getCourseName());
			ViewUtils.setText(view, R.id.product_name, order.getProductName());
			// Shows the discount price, with the quantity always given as 1.
			ViewUtils.setText(view, R.id.product_price, "总价：" + order.getDiscountPrice() + " 元，数量：1");
			ViewUtils.setText(view, R.id.product_status, order.getOrderStatusDes());

			int supportBook = order.getCourse().getSupportBook();
			View freeAudition = view.findViewById(R.id.free_auditon);
			// The free-audition badge appears only when the course's supportBook is exactly 1.
			freeAudition.setVisibility(supportBook == 1 ? View.VISIBLE : View.GONE);
			return view;
		}

	}

	final void postListUpdate() {
		// Posting to the list view makes ScrollToTopTask run after the list's pending layout.
		orderListView.post(new ScrollToTopTask(this));
	}

	final void showRootView() {
		findViewById(R.id.root).setVisibility(View.VISIBLE);
		findViewById(R.id.loading).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case MSG_CODE_MODIFY_STATUS:
			// 如果在订单详情界面有订单状态更改，则MyOrderList中对应那一条也要跟着更新。
			if (resultCode == OrderInfoActivity.RESULT_CODE_REFUND_OK || resultCode == OrderInfoActivity.RESULT_CODE_PAY_SCHOOL) {
				Order order = (Order) data.getSerializableExtra("KEY_ORDER_OBJECT");
				applyOrderStatus(order, orderAdapter.getData());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 将 order修改后的 orderStatusDes 同步至原列表 orders中对应项。
	 * 
	 * @param order
	 * @param orders
	 */
	private void applyOrderStatus(Order order, ArrayList<OrderSummary> orders) {
		for (OrderSummary orderSummary : orders) {
			// Orders are matched by id. Only the first match is updated, and then the adapter is
			// invalidated so the row redraws with the new status text.
			if (order.getId().equals(orderSummary.getId())) {
				orderSummary.setOrderStatusDes(order.getOrderStatusDes());
				orderAdapter.notifyDataSetInvalidated();
				break;
			}
		}
	}

	/**
	 * 如果{@link #orderAdapter}有订单，则显示{@link #orderListView},隐藏EmptyView.
	 */
	private void updateEmptyView() {
		// The empty view is shown when there is no adapter or it has no rows; the list is made
		// INVISIBLE rather than GONE.
		if (orderAdapter == null || orderAdapter.getCount() <= 0) {
			findViewById(R.id.empty).setVisibility(View.VISIBLE);
			findViewById(R.id.list).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.list).setVisibility(View.VISIBLE);
			findViewById(R.id.empty).setVisibility(View.INVISIBLE);
		}
	}

	public void toFind(View v) {
		// Opens the course list and closes this screen, so going back does not return here.
		ViewUtils.LoadingActivity(this,new Intent(getApplicationContext(), CourseListActivity.class));
		finish();
	}
}
