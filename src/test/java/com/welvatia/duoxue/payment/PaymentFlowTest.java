package com.welvatia.duoxue.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatia.duoxue.R;
import com.welvatia.duoxue.api.ApiClient;
import com.welvatia.duoxue.api.ApiClient2;
import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.customview.YxRadioGroup;
import com.welvatia.duoxue.kid.KidInfoHelper;
import com.welvatia.duoxue.lbs.LocationIndicatorActivity;
import com.welvatia.duoxue.model.Address;
import com.welvatia.duoxue.model.AddressList;
import com.welvatia.duoxue.model.LocationInfo;
import com.welvatia.duoxue.model.Order;
import com.welvatia.duoxue.model.Product;
import com.welvatia.duoxue.model.course.Course;
import com.welvatia.duoxue.util.CommonUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** The order, kid and refund jobs against the backend stand-in, as a logged-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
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
	}

	/** AppState is a static cache that outlives the test's preferences. */
	@After
	public void forgetCachedState() {
		AppState appState = AppState.getInstance(context);
		appState.setKidInfo(null);
		appState.setKidOption(null);
		appState.setLocation(null);
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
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

	@Test
	public void buyingAProductCreatesAnUnpaidOrderThatTheOrderListShows() throws Exception {
		Course course = (Course) ApiClient.requestDataInfo(ApiClient.REQ_COURSE_INFO, new JSONObject().put("id", "1"), context);
		Product product = course.getProducts().get(0);
		ProductInfoActivity page = open(ProductInfoActivity.class, new Intent().putExtra("KEY_PRODUCT_OBJECT", product));
		page.findViewById(R.id.buy).performClick();
		OrderSubmitActivity form = open(OrderSubmitActivity.class, shadowOf(page).getNextStartedActivity());
		((EditText) form.kidsConfigView.findViewById(R.id.child_name)).setText("小明");
		((YxRadioGroup) form.kidsConfigView.findViewById(R.id.child_sex)).setSelectedIndex(1);
		form.kidsConfigView.selectedYear = 2018;
		form.kidsConfigView.selectedMonth = 5;
		form.contactEdit.setText("王女士");
		form.parentSexGroup.setSelectedIndex(2);
		form.findViewById(R.id.submit).performClick();
		idle();

		Intent toPay = shadowOf(form).getNextStartedActivity();
		assertEquals(PaymentSubmitActivity.class.getName(), toPay.getComponent().getClassName());
		Order order = (Order) toPay.getSerializableExtra("KEY_ORDER_OBJECT");
		assertEquals(product.getDiscountPrice(), order.getPayPrice());

		MyOrderList list = open(MyOrderList.class, new Intent());
		assertEquals(1, list.orderAdapter.getCount());
		list.orderListView.performItemClick(null, 1, 1);
		OrderInfoActivity info = open(OrderInfoActivity.class, shadowOf(list).getNextStartedActivity());
		assertEquals(order.getOrderId(), text(info, R.id.order_info_id));
		assertEquals("待付款", text(info, R.id.order_info_status));
		assertFalse(info.findViewById(R.id.order_info_buttons).isShown());

		// Were it refundable: settling with the school asks the server (which refuses the unpaid
		// order), and the refund confirm opens the refund screen.
		info.order.setOrderStatus(9);
		info.updateRefundButtons();
		info.paySchool(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("订单状态异常", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(info).getNextStartedActivity());
		info.requestRefund(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(RefundRequestActivity.class.getName(),
				shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void kidProfileIsSavedAndCachedAfterItsChecks() throws Exception {
		KidInfoEditActivity edit = open(KidInfoEditActivity.class, new Intent());
		edit.saveKidInfo(null);
		idle();
		assertEquals("孩子的姓名不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) edit.findViewById(R.id.child_name)).setText("小红");
		edit.findViewById(R.id.child_sex_woman).performClick();
		edit.birthYear = 2017;
		edit.birthMonth = 3;
		edit.saveKidInfo(null);
		idle();
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals("小红", KidInfoHelper.getUserKidInfo(context).getKidsName());

		// The trait picker marks the kid's traits by id and takes 1 to 3 of them.
		ArrayList<KidDescription> kidTraits = new ArrayList<KidDescription>();
		kidTraits.add(KidDescription.from("{\"id\":2,\"kidsDes\":\"安静专注\"}"));
		KidInfoSelectLablesActivity traits = open(KidInfoSelectLablesActivity.class,
				new Intent().putExtra("KEY_SELECT_LABELS", kidTraits));
		assertEquals(Arrays.asList(false, true, false, false), traits.selectedFlags);
		for (int i : new int[] {0, 2, 3}) {
			traits.selectedFlags.set(i, true);
		}
		traits.selectLabels(null);
		idle();
		assertEquals("请选择1到3个最合适的特征", ShadowToast.getTextOfLatestToast());
		traits.selectedFlags.set(0, false);
		traits.selectLabels(null);
		assertEquals(Activity.RESULT_OK, shadowOf(traits).getResultCode());
	}

	@Test
	public void refundIsRefusedForAnOrderThatWasNeverPaid() throws Exception {
		Order order = new Order();
		order.setId("no-such-order");
		order.setProductName("钢琴20课时");
		RefundRequestActivity refund = open(RefundRequestActivity.class, new Intent().putExtra("KEY_ORDER_OBJECT", order));
		refund.submitRefund(null);
		idle();
		assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());

		((ListView) refund.findViewById(R.id.refund_reasons)).performItemClick(null, 0, 0);
		refund.submitRefund(null);
		idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("申请退款失败"));
		assertFalse(refund.isFinishing());
	}

	@Test
	public void mapOpensOnSeveralPlacesWithoutASavedLocation() throws Exception {
		AppState.getInstance(context).setLocation(null);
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

	@Test
	public void routeButtonStartsBaiduMapFromTheSavedLocation() throws Exception {
		PackageInfo baiduMap = new PackageInfo();
		baiduMap.packageName = "com.baidu.BaiduMap";
		shadowOf(context.getPackageManager()).installPackage(baiduMap);
		LocationInfo here = new LocationInfo();
		here.setLatitude(39.91);
		here.setLongtitude(116.41);
		here.saveToSharedPreference(context);
		LocationIndicatorActivity map = open(LocationIndicatorActivity.class, new Intent().putExtra("KEY_GPS_LAT", 39.95)
				.putExtra("KEY_GPS_LOG", 116.5).putExtra("KEY_GPS_TITLE", "朝阳校区").putExtra("KEY_PAGE_TITLE", "位置"));
		map.findViewById(R.id.loc_nav).performClick();
		Intent route = shadowOf(map).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", route.getPackage());
		assertTrue(route.getDataString(), route.getDataString().contains("latlng:39.91,116.41|name:我的位置"));
	}
}
