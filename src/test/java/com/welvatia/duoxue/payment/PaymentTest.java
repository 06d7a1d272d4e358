package com.welvatia.duoxue.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.model.Coupon;
import com.welvatia.duoxue.model.CourseCategory;
import com.welvatia.duoxue.model.Order;
import com.welvatia.duoxue.model.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentTest {

	private static Product product() {
		Product p = new Product();
		p.setId(7);
		p.setProductName("钢琴体验课");
		p.setCostPrice(120);
		p.setDiscountPrice(99);
		return p;
	}

	private static String toastAfterWork() throws InterruptedException {
		for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void payingWithTheStandInLeavesTheOrderUnpaidAndOnlyStatus9000GoesOn() throws Exception {
		Order order = new Order();
		order.setOrderId("42");
		order.setProduct(product());
		order.setContactName("王");
		order.setContactPhone("13800000000");
		order.setPayPrice(99);
		Intent intent = new Intent().putExtra("KEY_ORDER_OBJECT", order);
		PaymentSubmitActivity activity = Robolectric.buildActivity(PaymentSubmitActivity.class, intent).setup().get();

		activity.findViewById(R.id.submit).performClick();
		assertEquals("支付失败", toastAfterWork());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
		assertNull(activity.getSharedPreferences("yxjx", 0).getString("KEY_HAS_APPOINT_OR_BUY_OR_COMMENT", null));

		// A paid answer, made here in the test only: the order goes on to the finished page.
		activity.handler.handleMessage(activity.handler.obtainMessage(1, "resultStatus={9000};memo={};result={}"));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PaymentFinishedPage.class.getName(), next.getComponent().getClassName());
		assertEquals("42", ((Order) next.getSerializableExtra("KEY_ORDER_OBJECT")).getOrderId());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void orderFormKeepsQuantityInRangeAndChecksTheKidFirst() throws Exception {
		Intent intent = new Intent().putExtra("KEY_PRODUCT_OBJECT", product());
		OrderSubmitActivity activity = Robolectric.buildActivity(OrderSubmitActivity.class, intent).setup().get();
		for (int i = 0; i < 4; i++) {
			activity.findViewById(R.id.plus).performClick();
		}
		assertEquals("3", activity.numberEdit.getText().toString());
		assertEquals("297元", ((TextView) activity.findViewById(R.id.order_total_price)).getText().toString());
		for (int i = 0; i < 4; i++) {
			activity.findViewById(R.id.minus).performClick();
		}
		assertEquals("1", activity.numberEdit.getText().toString());
		assertEquals("99元", ((TextView) activity.findViewById(R.id.order_total_price)).getText().toString());

		((TextView) activity.kidsConfigView.findViewById(R.id.child_name)).setText("");
		activity.findViewById(R.id.submit).performClick();
		assertEquals("学生姓名不能为空", toastAfterWork());
	}

	@Test
	public void birthMonthUpToTheCurrentMonthIsValid() {
		Intent intent = new Intent().putExtra("KEY_PRODUCT_OBJECT", product());
		OrderSubmitActivity activity = Robolectric.buildActivity(OrderSubmitActivity.class, intent).setup().get();
		OrderKidsConfigurationView kids = activity.kidsConfigView;
		Calendar now = Calendar.getInstance();
		KidsConfigDateChangedListener listener = new KidsConfigDateChangedListener(kids);

		// Without a birth date yet the picker opens on January 2010; its OK button takes that.
		kids.findViewById(R.id.child_birth).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2010-1", ((TextView) kids.findViewById(R.id.child_birth)).getText().toString());

		listener.onDateChanged(null, now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
		assertTrue(kids.isValidBirthDay());
		assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1),
				((TextView) kids.findViewById(R.id.child_birth)).getText().toString());

		int month = kids.getSelectedMonth();
		now.add(Calendar.MONTH, 1);
		listener.onDateChanged(null, now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
		assertEquals(month, kids.getSelectedMonth()); // a later month is refused
	}

	@Test
	public void courseTypePagesSwipeBothWaysAndAGroupWithoutChildrenStaysSelectable() {
		ArrayList<CourseCategory> music = new ArrayList<CourseCategory>();
		music.add(new CourseCategory(1, "音乐"));
		music.add(new CourseCategory(1, "音乐"));
		for (int i = 0; i < 30; i++) {
			music.add(new CourseCategory(100 + i, "乐器" + i));
		}
		ArrayList<CourseCategory> art = new ArrayList<CourseCategory>();
		art.add(new CourseCategory(2, "美术"));
		ArrayList<ArrayList<CourseCategory>> groups = new ArrayList<ArrayList<CourseCategory>>();
		groups.add(music);
		groups.add(art);
		AppState appState = AppState.getInstance(RuntimeEnvironment.getApplication());
		appState.setCourseTypes(groups);
		try {
			KidInfoSelectCoursesActivity activity = Robolectric.buildActivity(KidInfoSelectCoursesActivity.class).setup().get();
			ListView rows = (ListView) activity.findViewById(R.id.course_grid);
			rows.getAdapter().getView(0, null, rows).findViewById(R.id.item1).performClick();
			View expanded = rows.getAdapter().getView(1, null, rows);
			((ViewGroup) activity.findViewById(android.R.id.content)).addView(expanded);
			shadowOf(Looper.getMainLooper()).idle();
			ViewPager pager = (ViewPager) expanded.findViewById(R.id.pager);
			assertEquals(4, pager.getAdapter().getCount()); // 30 types and "全部", 9 a page
			for (int page : new int[] {1, 2, 3, 2, 1, 0}) {
				pager.setCurrentItem(page, false);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(0, pager.getCurrentItem());

			assertEquals("美术", ((TextView) rows.getAdapter().getView(0, null, rows)
					.findViewById(R.id.item2).findViewById(R.id.text)).getText().toString());
			activity.addCourse(activity.processedData.get(1).getSubCategories().get(0), 0);
			assertEquals(1, activity.selectedCourses.size());
		} finally {
			appState.setCourseTypes(null);
		}
	}

	@Test
	public void couponPickerMarksTheCurrentCouponAndReturnsTheChosenOne() throws Exception {
		ArrayList<Coupon> coupons = new ArrayList<Coupon>();
		for (int id = 1; id <= 2; id++) {
			Coupon coupon = new Coupon();
			coupon.setCouponId(id);
			coupon.setCouponName("券" + id);
			coupons.add(coupon);
		}
		Intent intent = new Intent().putExtra("EXTRA_COUPON_LIST", coupons).putExtra("EXTRA_COUPON_OBJECT", coupons.get(1));
		CouponListActivity activity = Robolectric.buildActivity(CouponListActivity.class, intent).setup().get();
		toastAfterWork();
		assertTrue(activity.adapter.getData().get(1).isSelected());

		activity.couponList.performItemClick(null, 1, 1); // unticks it
		activity.findViewById(R.id.submit).performClick();
		assertEquals("请选择一个代金券", toastAfterWork());
		activity.couponList.performItemClick(null, 0, 0);
		activity.findViewById(R.id.submit).performClick();
		assertEquals(1, ((Coupon) shadowOf(activity).getResultIntent().getSerializableExtra("EXTRA_COUPON_OBJECT")).getCouponId());
	}
}
