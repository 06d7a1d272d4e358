package com.welvatia.duoxue.payment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvatia.duoxue.BaseActionBarActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.customview.LoadingDialog;
import com.welvatia.duoxue.model.Order;
import com.welvatia.duoxue.model.dict.ReasonInfo;
import com.welvatia.duoxue.model.dict.TypeInfo;
import com.welvatia.duoxue.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Refund request for an order (KEY_ORDER_OBJECT): the user picks one refund type and one or more
 * reasons from the lists the server gives, and submits. RESULT_OK once the server accepts it.
 */
public class RefundRequestActivity extends BaseActionBarActivity {
	Order order;
	Handler handler = new RefundResultHandler(this);
	View submitButton;
	ReasonAdapter reasonAdapter = new ReasonAdapter();
	private ProgressDialog progressDialog;
	private RadioGroup typeGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_refund_request);
		setTitle("申请退款");
		order = (Order) getIntent().getSerializableExtra("KEY_ORDER_OBJECT");
		submitButton = findViewById(R.id.submit);
		submitButton.setEnabled(false);
		typeGroup = (RadioGroup) findViewById(R.id.refund_types);
		ListView reasonList = (ListView) findViewById(R.id.refund_reasons);
		reasonList.setAdapter(reasonAdapter);
		reasonList.setOnItemClickListener(new RefundItemClickListener(this));
		progressDialog = LoadingDialog.show(this, "", "正在加载退款信息");
		new Thread(new RefundInfoLoadRunnable(this)).start();
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	final void bindOrderViews() {
		ViewUtils.setText((TextView) findViewById(R.id.refund_product), order.getProductName());
		ViewUtils.setText((TextView) findViewById(R.id.refund_fee), order.getPayPrice() + "元");
	}

	/** One radio button per refund type, the first one checked; the reasons go to the list. */
	final void initLists() {
		AppState appState = AppState.getInstance(this);
		ArrayList<TypeInfo> types = appState.getRefundTypes();
		typeGroup.removeAllViews();
		for (int i = 0; types != null && i < types.size(); i++) {
			RadioButton button = new RadioButton(this);
			button.setId(i + 1);
			button.setText(types.get(i).getTypeName());
			typeGroup.addView(button);
		}
		if (typeGroup.getChildCount() > 0) {
			typeGroup.check(1);
		}
		reasonAdapter.setData(appState.getRefundReasons());
	}

	/** The submit button: the chosen type's id and the chosen reasons' names, comma-joined. */
	public void submitRefund(View view) {
		ArrayList<TypeInfo> types = AppState.getInstance(this).getRefundTypes();
		int typeIndex = typeGroup.getCheckedRadioButtonId() - 1;
		if (types == null || typeIndex < 0 || typeIndex >= types.size()) {
			ViewUtils.showTips(submitButton, "请选择退款方式");
			return;
		}
		String reasons = "";
		for (int i = 0; i < reasonAdapter.getCount(); i++) {
			if (reasonAdapter.getCheckStatus().get(i)) {
				reasons += (reasons.length() > 0 ? "," : "") + reasonAdapter.reasons.get(i).getReasonName();
			}
		}
		if (reasons.length() == 0) {
			ViewUtils.showTips(submitButton, "请选择退款原因");
			return;
		}
		progressDialog = LoadingDialog.show(this, "", "正在提交退款申请");
		new Thread(new RefundRequestRunnable(this, "" + types.get(typeIndex).getId(), reasons)).start();
	}

	class ReasonAdapter extends BaseAdapter {
		private List<ReasonInfo> reasons = new ArrayList<ReasonInfo>();
		private List<Boolean> checkStatus = new ArrayList<Boolean>();

		List<Boolean> getCheckStatus() {
			return checkStatus;
		}

		void setData(List<ReasonInfo> data) {
			reasons = data == null ? new ArrayList<ReasonInfo>() : data;
			checkStatus = new ArrayList<Boolean>();
			for (int i = 0; i < reasons.size(); i++) {
				checkStatus.add(false);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return reasons.size();
		}

		@Override
		public Object getItem(int position) {
			return reasons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(RefundRequestActivity.this).inflate(R.layout.item_kid_config_list, null);
			}
			ViewUtils.setText(convertView, R.id.text, reasons.get(position).getReasonName());
			convertView.findViewById(R.id.indicator).setSelected(checkStatus.get(position));
			return convertView;
		}
	}
}
