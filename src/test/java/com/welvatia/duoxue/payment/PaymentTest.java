package com.welvatia.duoxue.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatia.duoxue.R;
import com.alipay.sdk.app.PayTask;
import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.course.CourseKidsConfig;
import com.welvatia.duoxue.model.Coupon;
import com.welvatia.duoxue.model.CourseCategory;
import com.welvatia.duoxue.model.Order;
import com.welvatia.duoxue.model.Product;
import com.welvatia.duoxue.payment.kidinfo.ChildSelection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Calendar;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentTest {

	/** The screens load from the backend stand-in, never from the hosts that the code names. */
	@Before
	public void backend() throws Exception {
		BackendServer.shared();
	}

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

	/** Test only: Alipay answering as a paid (9000) or a pending (8000) payment. */
	@Implements(PayTask.class)
	public static class AnsweringPayTask {
		static String status;

		@Implementation
		protected String pay(String orderInfo) {
			return "resultStatus={" + status + "};memo={};result={}";
		}
	}

	@Test
	@Config(shadows = AnsweringPayTask.class)
	public void aPaidAnswerGoesToTheFinishedPageAndItsOrderAPendingOneToTheOngoingPage() throws Exception {
		Order order = new Order();
		order.setOrderId("42");
		order.setProduct(product());
		order.setContactName("王");
		order.setContactPhone("13800000000");
		order.setPayPrice(99);
		for (String status : new String[] {"9000", "8000"}) {
			AnsweringPayTask.status = status;
			Intent intent = new Intent().putExtra("KEY_ORDER_OBJECT", order);
			PaymentSubmitActivity activity = Robolectric.buildActivity(PaymentSubmitActivity.class, intent).setup().get();
			activity.findViewById(R.id.submit).performClick();
			toastAfterWork();
			assertTrue(activity.isFinishing());
			Intent next = shadowOf(activity).getNextStartedActivity();
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity page = Robolectric.buildActivity(type, next).setup().get();
			assertEquals("钢琴体验课", ((TextView) page.findViewById(R.id.order_title)).getText().toString());
			assertEquals("13800000000", ((TextView) page.findViewById(R.id.order_phone)).getText().toString());
			if (status.equals("9000")) {
				assertEquals(PaymentFinishedPage.class, page.getClass());
				assertEquals("1", page.getSharedPreferences("yxjx", 0).getString("KEY_HAS_APPOINT_OR_BUY_OR_COMMENT", null));
				((PaymentFinishedPage) page).viewOrder(null);
				assertEquals("42", shadowOf(page).getNextStartedActivity().getStringExtra("KEY_ORDER_ID"));
			} else {
				assertEquals(PaymentOngoingPage.class, page.getClass());
			}
			ShadowToast.reset();
		}
	}

	@Test
	public void payResultTakesTheStatusBetweenItsBracesAndLeavesOddInputNull() {
		PayResult result = new PayResult("resultStatus={6001};memo={用户取消};result={}");
		assertEquals("6001", result.resultStatus);
		assertEquals("用户取消", result.memo);
		assertEquals("", result.result);
		for (String odd : new String[] {null, "", "resultStatus=9000", "memo={x}"}) {
			assertNull(new PayResult(odd).resultStatus);
		}
	}

	@Test
	public void rsaSignerSignsWithAPkcs8KeyAndGivesNullForABadOne() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		String key = java.util.Base64.getMimeEncoder().encodeToString(pair.getPrivate().getEncoded());
		String sign = RsaSigner.sign("out_trade_no=\"42\"&subject=\"钢琴\"", key);
		Signature verifier = Signature.getInstance("SHA1withRSA");
		verifier.initVerify(pair.getPublic());
		verifier.update("out_trade_no=\"42\"&subject=\"钢琴\"".getBytes("UTF-8"));
		assertTrue(verifier.verify(java.util.Base64.getDecoder().decode(sign)));
		assertNull(RsaSigner.sign("x", "YOUR_ALIPAY_RSA_PRIVATE_KEY"));
	}

	@Test
	public void kidProfileSurvivesItsStoredTextAndUnknownIdsAreDropped() {
		KidInfo kid = KidInfo.from("{\"kidsName\":\"小明\",\"kidsSex\":1,\"kidsBirthYear\":2018,"
				+ "\"kidsBirthMonth\":5,\"kidsDetail\":\"2,9\",\"courseType\":\"101,999\",\"kidsAge\":7}");
		KidInfo back = KidInfo.from(kid.toString());
		assertEquals("小明", back.getKidsName());
		assertEquals(Integer.valueOf(5), back.getKidsBirthMonth());
		assertEquals("2,9", back.getKidsDetail());
		assertEquals(Integer.valueOf(7), back.getKidsAge());
		assertNull(KidInfo.from("not json"));

		AppState appState = AppState.getInstance(RuntimeEnvironment.getApplication());
		CourseKidsConfig option = new CourseKidsConfig();
		option.setKidsConfigList(new ArrayList<KidDescription>());
		option.getKidsConfigList().add(KidDescription.from("{\"id\":2,\"kidsDes\":\"安静专注\"}"));
		ArrayList<CourseCategory> music = new ArrayList<CourseCategory>();
		music.add(new CourseCategory(1, "音乐"));
		music.add(new CourseCategory(101, "钢琴"));
		ArrayList<ArrayList<CourseCategory>> groups = new ArrayList<ArrayList<CourseCategory>>();
		groups.add(music);
		appState.setKidOption(option);
		appState.setCourseTypes(groups);
		try {
			ChildSelection selection = ChildSelection.from(RuntimeEnvironment.getApplication(), kid);
			assertEquals("安静专注", KidInfoEditActivity.getLabelsString(selection.getSelectedLabels()));
			assertEquals("钢琴", KidInfoEditActivity.getCourseTypesString(selection.getSelectedCourseTypes()));
			assertEquals("101", KidInfoEditActivity.getCourseTypeIdString(selection.getSelectedCourseTypes()));
		} finally {
			appState.setKidOption(null);
			appState.setCourseTypes(null);
		}
	}

	@Test
	public void orderFormKeepsQuantityInRangeAndChecksTheKidFirst() throws Exception {
		Intent intent = new Intent().putExtra("KEY_PRODUCT_OBJECT", product());
		org.robolectric.android.controller.ActivityController<OrderSubmitActivity> form = Robolectric.buildActivity(OrderSubmitActivity.class, intent).setup();
		OrderSubmitActivity activity = form.get();
		for (int i = 0; i < 4; i++) {
			activity.findViewById(R.id.plus).performClick();
		}
		// a return from the coupon or kid screens keeps the quantity
		form.pause().resume();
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
	public void kidFormRefusesALaterMonthAndNoSexAndKeepsBackWhenSkippingIsNotAllowed() throws Exception {
		Intent intent = new Intent().putExtra(KidInfoEditActivity.KEY_SHOW_SKIP_BTN, true);
		KidInfoEditActivity activity = Robolectric.buildActivity(KidInfoEditActivity.class, intent).setup().get();
		toastAfterWork(); // the kid options can't load without a session: skipping is not allowed
		activity.onBackPressed();
		assertFalse(activity.isFinishing());

		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		activity.findViewById(R.id.pick_date).performClick();
		((DatePicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.date_picker))
				.updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("请选择有效的年月", toastAfterWork());
		assertEquals(-1, activity.birthMonth);

		((TextView) activity.findViewById(R.id.child_name)).setText("小明");
		ShadowToast.reset();
		activity.saveKidInfo(null);
		assertEquals("请选择孩子的性别", toastAfterWork());
	}

	@Test
	public void courseTypePagesSwipeBothWaysAndAGroupWithoutChildrenStaysSelectable() throws Exception {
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
			// 1 to 5 types are taken
			View button = activity.findViewById(android.R.id.content);
			activity.selectCourses(button);
			assertEquals("请选择1～5门期望的课程类型", toastAfterWork());
			for (CourseCategory type : activity.processedData.get(0).getSubCategories().subList(0, 6)) {
				activity.addCourse(type, 0);
			}
			ShadowToast.reset();
			activity.selectCourses(button);
			assertEquals("请选择1～5门期望的课程类型", toastAfterWork());
			activity.selectedCourses.remove(5);
			activity.selectCourses(button);
			assertTrue(activity.isFinishing());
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
