package com.welvatia.duoxue.payment;

import android.view.View;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.course.CourseKidsConfig;
import com.welvatia.duoxue.course.KidsRegistrationInfo;
import com.welvatia.duoxue.customview.LoadingDialog;
import com.welvatia.duoxue.customview.YxRadioGroup;
import com.welvatia.duoxue.payment.kidinfo.ChildSelection;
import com.welvatia.duoxue.util.CommonUtils;
import com.welvatia.duoxue.util.ViewUtils;

/**
 * Clicks of the order form: quantity minus/plus, the coupon row, a tap on the form (closes the
 * keyboard) and submit.
 */
class OrderSubmitClickListener implements View.OnClickListener {
	final OrderSubmitActivity activity;

	OrderSubmitClickListener(OrderSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.minus:
			// OrderNumberTextWatcher clamps the number and updates the total.
			ViewUtils.setText(activity.numberEdit, "" + (activity.quantity - 1));
			break;
		case R.id.plus:
			ViewUtils.setText(activity.numberEdit, "" + (activity.quantity + 1));
			break;
		case R.id.order_price_off_root:
			if (activity.couponList != null && activity.couponList.size() > 0) {
				activity.openCouponList();
			}
			break;
		case R.id.scroll_internal:
			activity.hideKeyboard(v);
			break;
		case R.id.submit:
			submit(v);
			break;
		}
	}

	/**
	 * Checks the kid block, then the contact, in screen order and stops at the first failure with
	 * a tip. Then the order request runs on a worker thread.
	 */
	private void submit(View v) {
		OrderKidsConfigurationView kids = activity.kidsConfigView;
		String kidName = ViewUtils.getEditText(kids, R.id.child_name);
		if (ViewUtils.isEmpty(kidName)) {
			ViewUtils.showTips(v, "学生姓名不能为空");
			return;
		}
		int kidSex = ((YxRadioGroup) kids.findViewById(R.id.child_sex)).getSelectedIndex();
		if (kidSex != 1 && kidSex != 2) {
			ViewUtils.showTips(v, "请选择学生性别");
			return;
		}
		if (!kids.isValidBirthDay()) {
			ViewUtils.showTips(v, "请选择学生出生年月");
			return;
		}
		String contact = activity.contactEdit.getText().toString();
		if (ViewUtils.isEmpty(contact)) {
			ViewUtils.showTips(v, "联系人姓名不能为空");
			return;
		}
		int parentSex = activity.parentSexGroup.getSelectedIndex();
		if (parentSex != 1 && parentSex != 2) {
			ViewUtils.showTips(v, "请选择联系人性别");
			return;
		}
		String phone = activity.phoneEdit.getText().toString();
		if (!CommonUtils.isMobileNumber(phone)) {
			ViewUtils.showTips(v, "请输入联系人手机号码");
			return;
		}
		KidsRegistrationInfo info = new KidsRegistrationInfo();
		CourseKidsConfig kidOption = AppState.getInstance(activity).getKidOption();
		info.setIsShow(kidOption != null && kidOption.isShowCode() ? 1 : 0);
		info.setKidsName(kidName);
		info.setKidsSex(kidSex);
		info.setStudentBirthYear(kids.getSelectedYear());
		info.setStudentBirthMonth(kids.getSelectedMonth());
		info.setKidsAge(CommonUtils.getOlderYear(kids.getSelectedYear(), kids.getSelectedMonth()));
		ChildSelection selection = kids.getKidInfoTotal();
		info.setKidsDetailIdString(selection != null
				? KidInfoEditActivity.getLabelIdString(selection.getSelectedLabels())
				: kids.getSelectedLablesId());
		activity.courseInfo = info;
		activity.progressDialog = LoadingDialog.show(activity, "", "正在提交订单");
		new Thread(new OrderSubmitRunnable(activity, contact, phone, parentSex)).start();
	}
}
