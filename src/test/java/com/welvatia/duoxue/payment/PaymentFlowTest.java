package com.welvatia.duoxue.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.api.ApiClient;
import com.welvatia.duoxue.api.ApiClient2;
import com.welvatia.duoxue.api.UserSession;
import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.course.CourseIntroductionActivity;
import com.welvatia.duoxue.customview.YxRadioGroup;
import com.welvatia.duoxue.kid.KidInfoHelper;
import com.welvatia.duoxue.lbs.LocationIndicatorActivity;
import com.welvatia.duoxue.lbs.NavActivity;
import com.welvatia.duoxue.model.Address;
import com.welvatia.duoxue.model.AddressList;
import com.welvatia.duoxue.model.LocationInfo;
import com.welvatia.duoxue.model.Order;
import com.welvatia.duoxue.my.MyPageActivity;
import com.welvatia.duoxue.navigation.PushRouter;
import com.welvatia.duoxue.util.CommonUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/**
 * The order, kid, refund and map jobs against the backend stand-in, as a logged-in user, each
 * from the screen that the app opens it from, following the screens that the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentFlowTest {
	private Application context;

	@Before
	public void logIn() throws Exception {
		BackendServer server = BackendServer.shared();
		context = RuntimeEnvironment.getApplication();
		String mobile = "1350000" + (int) (1000 + Math.random() * 8999);
		ApiClient.requestMobileCode(context, mobile);
		ApiClient2.regUser(ApiClient2.mobileCheck(mobile), mobile, "pw", server.getMobileCode(mobile), context);
		CommonUtils.writeUserLoginResponseToSharedPreference(context,
				ApiClient2.userLogin(context, ApiClient2.salt(mobile), mobile, "pw"));
		while (shadowOf(context).getNextStartedActivity() != null) {
		}
	}

	/** AppState is a static cache that outlives the test's preferences. */
	@After
	public void forgetCachedState() {
		AppState appState = AppState.getInstance(context);
		appState.setKidInfo(null);
		appState.setKidOption(null);
		appState.setLocation(null);
		appState.setCourseTypes(null);
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Opens the screen that the app started last, as the system would. */
	private <T extends Activity> T next(Class<T> type) throws Exception {
		Intent intent = shadowOf(context).getNextStartedActivity();
		assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
		return open(type, intent);
	}

	/** The course page as a course row of the home screen opens it: the seed's course 1. */
	private static CourseIntroductionActivity coursePage() throws Exception {
		return open(CourseIntroductionActivity.class, new Intent().putExtra("id", "1"));
	}

	/** The course page's first product, buy. */
	private OrderSubmitActivity orderForm() throws Exception {
		CourseIntroductionActivity course = coursePage();
		((ListView) course.findViewById(R.id.course_products).findViewById(R.id.list)).performItemClick(null, 0, 0);
		ProductInfoActivity page = next(ProductInfoActivity.class);
		assertEquals("钢琴20课时", text(page, R.id.product_title));
		page.findViewById(R.id.buy).performClick();
		return next(OrderSubmitActivity.class);
	}

	/** Hands the result of a finished screen back to the screen that started it. */
	private static void back(Activity from, Activity to) throws Exception {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
	}

	/** Lets worker threads answer and their messages run. */
	private static void idle() throws Exception {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(30);
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void confirm() throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static String tapForToast(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** The stand-in's order table. Only tests reach into it: to mark an order paid, or to fill pages. */
	@SuppressWarnings("unchecked")
	private static Map<String, JSONObject> serverOrders() throws Exception {
		Field field = BackendServer.class.getDeclaredField("backend");
		field.setAccessible(true);
		Object backend = field.get(BackendServer.shared());
		field = backend.getClass().getDeclaredField("orders");
		field.setAccessible(true);
		return (Map<String, JSONObject>) field.get(backend);
	}

	private void fillAndSubmit(OrderSubmitActivity form) throws Exception {
		((EditText) form.kidsConfigView.findViewById(R.id.child_name)).setText("小明");
		((YxRadioGroup) form.kidsConfigView.findViewById(R.id.child_sex)).setSelectedIndex(1);
		form.kidsConfigView.selectedYear = 2018;
		form.kidsConfigView.selectedMonth = 5;
		form.contactEdit.setText("王女士");
		form.parentSexGroup.setSelectedIndex(2);
		form.phoneEdit.setText("1380013");
		assertEquals("请输入联系人手机号码", tapForToast(form, R.id.submit));
		form.phoneEdit.setText("13800138000");
		form.findViewById(R.id.submit).performClick();
		idle();
	}

	private Order orderOnServer(String id) throws Exception {
		return ApiClient2.requestOrderInfo(UserSession.getInstance(context), new JSONObject().put("id", id), context);
	}

	@Test
	public void buyingFromTheCoursePageLeavesTheOrderUnpaidAndTheUserOnThePayScreen() throws Exception {
		OrderSubmitActivity form = orderForm();
		fillAndSubmit(form);
		PaymentSubmitActivity pay = next(PaymentSubmitActivity.class);
		assertEquals("2600元", text(pay, R.id.order_pay_price));
		assertEquals("支付失败", tapForToast(pay, R.id.submit));
		assertFalse(pay.isFinishing());
		assertNull(shadowOf(context).getNextStartedActivity());
		assertEquals("待付款", orderOnServer(pay.order.getOrderId()).getOrderStatusDes());
	}

	@Test
	public void aCouponFromTheServerLowersThePriceOfTheOrder() throws Exception {
		OrderSubmitActivity form = orderForm();
		assertEquals("1张代金券可用", text(form, R.id.order_price_off));
		form.findViewById(R.id.order_price_off_root).performClick();
		CouponListActivity coupons = next(CouponListActivity.class);
		coupons.couponList.performItemClick(null, 0, 0);
		coupons.findViewById(R.id.submit).performClick();
		back(coupons, form);
		assertEquals("－50元", text(form, R.id.order_price_off));
		assertEquals("2550元", text(form, R.id.order_total_price));
		fillAndSubmit(form);
		PaymentSubmitActivity pay = next(PaymentSubmitActivity.class);
		assertEquals(2550, orderOnServer(pay.order.getOrderId()).getPayPrice());
	}

	@Test
	public void kidProfileIsEditedFromTheOrderFormAndSavedToTheServer() throws Exception {
		OrderSubmitActivity form = orderForm();
		form.kidsConfigView.findViewById(R.id.edit_kid_info).performClick();
		KidInfoEditActivity edit = next(KidInfoEditActivity.class);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.fillLater).getVisibility()); // the server allows skipping
		edit.saveKidInfo(null);
		idle();
		assertEquals("孩子的姓名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.child_name)).setText("小红");
		edit.findViewById(R.id.child_sex_woman).performClick();
		edit.findViewById(R.id.pick_date).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(2017, 2, 1);
		confirm();
		assertEquals("2017-3", text(edit, R.id.child_birth));

		edit.findViewById(R.id.pick_courses).performClick();
		KidInfoSelectCoursesActivity courses = next(KidInfoSelectCoursesActivity.class);
		ListView rows = (ListView) courses.findViewById(R.id.course_grid);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.item1).performClick();
		View expanded = rows.getAdapter().getView(1, null, rows);
		((ViewGroup) courses.findViewById(android.R.id.content)).addView(expanded);
		idle();
		ViewPager pager = (ViewPager) expanded.findViewById(R.id.pager);
		GridView types = (GridView) pager.getChildAt(0).findViewById(R.id.grid);
		types.performItemClick(null, 0, 0);
		courses.selectCourses(null);
		back(courses, edit);
		String type = courses.selectedCourses.get(0).getStr();
		assertEquals(type, text(edit, R.id.child_courses));

		edit.findViewById(R.id.pick_labels).performClick();
		KidInfoSelectLablesActivity traits = next(KidInfoSelectLablesActivity.class);
		traits.selectLabels(null);
		idle();
		assertEquals("请选择1到3个最合适的特征", ShadowToast.getTextOfLatestToast());
		((ListView) traits.findViewById(R.id.all_labels)).performItemClick(null, 1, 1);
		traits.selectLabels(null);
		back(traits, edit);
		assertEquals("安静专注", text(edit, R.id.child_labels));

		edit.saveKidInfo(null);
		idle();
		back(edit, form);
		assertEquals("小红", ((TextView) form.kidsConfigView.findViewById(R.id.child_name)).getText().toString());
		assertEquals("2017-3", ((TextView) form.kidsConfigView.findViewById(R.id.child_birth)).getText().toString());
		KidInfoHelper.setUserKidInfo(context, null);
		ApiClient2.getUserKids(new JSONObject().put("time", 1), context, true); // what the server keeps
		assertEquals("小红", KidInfoHelper.getUserKidInfo(context).getKidsName());
		assertEquals("2", KidInfoHelper.getUserKidInfo(context).getKidsDetail());
	}

	/** An order bought through the order form, then marked paid in the server's state (test only). */
	private String paidOrder() throws Exception {
		fillAndSubmit(orderForm());
		String paid = next(PaymentSubmitActivity.class).order.getOrderId();
		Map<String, JSONObject> orders = serverOrders();
		synchronized (orders) {
			orders.get(paid).put("orderStatus", 9).put("orderStatusDes", "已付款"); // test only: paid
		}
		return paid;
	}

	@Test
	public void myOrdersComeTwentyAPageAndAPaidOneIsSettledWithTheSchool() throws Exception {
		String paid = paidOrder();
		Map<String, JSONObject> orders = serverOrders();
		synchronized (orders) {
			for (int i = 0; i < 20; i++) {
				orders.put(paid + "-" + i, new JSONObject(orders.get(paid).toString()).put("id", paid + "-" + i).put("orderStatus", 2).put("productId", 0));
			}
		}
		// the My page, as the home screen's settings button opens it
		open(MyPageActivity.class, new Intent()).findViewById(R.id.my_order_list).performClick();
		MyOrderList list = next(MyOrderList.class);
		assertEquals(20, list.orderAdapter.getCount());
		list.onLoad();
		idle();
		assertEquals(21, list.orderAdapter.getCount());
		assertEquals(paid, list.orderAdapter.getData().get(20).getId());
		list.onRefresh();
		idle();
		assertEquals(20, list.orderAdapter.getCount());
		list.onLoad();
		idle();

		list.orderListView.performItemClick(null, 21, 21);
		OrderInfoActivity info = next(OrderInfoActivity.class);
		assertEquals(paid, text(info, R.id.order_info_id));
		assertEquals("已付款", text(info, R.id.order_info_status));
		info.paySchool(null);
		confirm();
		assertEquals("交易完成", text(info, R.id.order_info_status));
		assertFalse(info.findViewById(R.id.order_info_buttons).isShown());
		assertEquals(4, (int) orderOnServer(paid).getOrderStatus());
		assertEquals(OrderInfoActivity.RESULT_CODE_PAY_SCHOOL, shadowOf(info).getResultCode());
		back(info, list);
		assertEquals("交易完成", list.orderAdapter.getData().get(20).getOrderStatusDes());
	}

	@Test
	public void anOrderLinkOpenedLoggedOutTellsThatTheOrderDidNotLoad() throws Exception {
		CommonUtils.writeToSharePreference(context, "KEY_SESSION_KEY", ""); // logged out
		PushRouter.pushActivity(context, "{\"key_type\":\"orderinfo\",\"key_type_id\":\"7\"}");
		ShadowToast.reset();
		next(OrderInfoActivity.class);
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRefundWithTwoReasonsPutsThePaidOrderInRefund() throws Exception {
		String paid = paidOrder();
		MyOrderList list = open(MyOrderList.class, new Intent());
		list.orderListView.performItemClick(null, 1, 1);
		OrderInfoActivity info = next(OrderInfoActivity.class);
		info.requestRefund(null);
		confirm();
		RefundRequestActivity refund = next(RefundRequestActivity.class);
		assertEquals("请选择退款原因", tapForToast(refund, R.id.submit));
		ListView reasons = (ListView) refund.findViewById(R.id.refund_reasons);
		reasons.performItemClick(null, 0, 0);
		reasons.performItemClick(null, 2, 2);
		assertEquals("申请退款成功", tapForToast(refund, R.id.submit));
		assertTrue(refund.isFinishing());
		Order onServer = orderOnServer(paid);
		assertEquals(10, (int) onServer.getOrderStatus());
		back(refund, info);
		assertEquals("退款中", text(info, R.id.order_info_status));
		back(info, list);
		assertEquals("退款中", list.orderAdapter.getData().get(0).getOrderStatusDes());
	}

	@Test
	public void mapFromTheCoursePageShowsItsPlaceAndTheRouteGoesToBaiduMap() throws Exception {
		PackageInfo baiduMap = new PackageInfo();
		baiduMap.packageName = "com.baidu.BaiduMap";
		shadowOf(context.getPackageManager()).installPackage(baiduMap);
		coursePage().findViewById(R.id.location_root).performClick();
		LocationIndicatorActivity map = next(LocationIndicatorActivity.class);
		((ViewGroup) map.findViewById(R.id.bmapView)).getChildAt(0).performClick();
		String place = text(map, R.id.loc_desc);
		assertTrue(place, place.length() > 0);
		map.findViewById(R.id.loc_nav).performClick();
		Intent route = shadowOf(context).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", route.getPackage());
		// from where the location stand-in puts the user to the course's school
		String own = LocationInfo.getLocation(context).getLatitude() + "," + LocationInfo.getLocation(context).getLongtitude();
		assertTrue(route.getDataString(), route.getDataString().contains("origin=latlng:" + own + "|name:我的位置&destination=latlng:22.541,113.951|name:" + place));
	}

	@Test
	public void mapOpensOnSeveralPlacesWithoutASavedLocation() throws Exception {
		AddressList list = new AddressList();
		for (String gps : new String[] {"116.40,39.90", "116.50,39.95"}) {
			Address address = new Address();
			address.setGps(gps);
			address.setAddress("校区" + gps);
			list.getList().add(address);
		}
		LocationIndicatorActivity map = open(LocationIndicatorActivity.class,
				new Intent().putExtra("KEY_MULTI_LOCATIONS", list).putExtra("KEY_PAGE_TITLE", "校区"));
		assertFalse(map.isFinishing());
		// The stand-in's markers are image views in the map: a tap shows that place's address.
		((ViewGroup) map.findViewById(R.id.bmapView)).getChildAt(1).performClick();
		assertEquals("校区116.50,39.95", text(map, R.id.loc_desc));
	}

	/** Nothing in the app starts NavActivity (deprecated): it is opened with the intent NavButtonClickListener builds. */
	@Test
	public void inAppNavigationRunsThroughTheNaviStandInAndBackLeavesIt() throws Exception {
		LocationInfo start = new LocationInfo();
		start.setLatitude(22.54);
		start.setLongtitude(113.95);
		LocationInfo end = new LocationInfo();
		end.setLatitude(22.55);
		end.setLongtitude(113.96);
		end.setAddrStr("南山校区");
		NavActivity nav = open(NavActivity.class, new Intent().putExtra("EXTRA_NAV_START", start).putExtra("EXTRA_NAV_END", end));
		assertFalse(nav.isFinishing());
		nav.onBackPressed();
		assertTrue(nav.isFinishing());
	}
}
