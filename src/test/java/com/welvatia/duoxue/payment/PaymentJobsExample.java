package com.welvatia.duoxue.payment;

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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatia.duoxue.GuidingActivity;
import com.welvatia.duoxue.HomePageActivity;
import com.welvatia.duoxue.R;
import com.welvatia.duoxue.api.ApiClient;
import com.welvatia.duoxue.api.ApiClient2;
import com.welvatia.duoxue.customview.YxRadioGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/**
 * The order, payment, kid and map jobs from the app's start: the backend stand-in on a free
 * loopback port, the launcher activity, then the app's own screens and clicks from the home
 * screen, with one harmless mistake a form. Prints each screen that opens, what it shows and
 * each toast. Run: mvn -B test -Dtest=PaymentJobsExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsExample {
	private Application app;
	private int toasts;

	@Test
	public void jobs() throws Exception {
		BackendServer server = BackendServer.shared();
		System.setProperty("baidu.location.latitude", "22.5405");
		System.setProperty("baidu.location.longitude", "113.9520");
		app = RuntimeEnvironment.getApplication();
		String mobile = "13700001234";
		ApiClient.requestMobileCode(app, mobile); // an account to log in with when buying
		ApiClient2.regUser(ApiClient2.mobileCheck(mobile), mobile, "secret1", server.getMobileCode(mobile), app);
		PackageInfo baiduMap = new PackageInfo();
		baiduMap.packageName = "com.baidu.BaiduMap";
		shadowOf(app.getPackageManager()).installPackage(baiduMap);

		Activity home = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		while (!(home instanceof HomePageActivity)) {
			home = home instanceof GuidingActivity ? tapLastButton(home) : next();
		}
		step("jobs 9, 1, 2: a course row, its address row, a marker, the route button");
		((ListView) home.findViewById(R.id.course_list)).performItemClick(null, 0, 0);
		Activity course = next();
		course.findViewById(R.id.location_root).performClick();
		Activity map = next();
		((ViewGroup) map.findViewById(R.id.bmapView)).getChildAt(0).performClick();
		show(map);
		map.findViewById(R.id.loc_nav).performClick();
		System.out.println("  started: " + shadowOf(app).getNextStartedActivity().getDataString());

		step("jobs 8, 10, 11, 12-15, 16: product, buy (login first), coupon, kid, order, Alipay");
		((ListView) course.findViewById(R.id.course_products).findViewById(R.id.list)).performItemClick(null, 0, 0);
		Activity product = next();
		product.findViewById(R.id.buy).performClick();
		Activity login = next();
		((EditText) login.findViewById(R.id.phone_num)).setText(mobile);
		((EditText) login.findViewById(R.id.password)).setText("secret1");
		login.findViewById(R.id.login_button).performClick();
		idle();
		back(login, product);
		OrderSubmitActivity form = (OrderSubmitActivity) next();
		form.findViewById(R.id.order_price_off_root).performClick();
		CouponListActivity coupons = (CouponListActivity) next();
		coupons.couponList.performItemClick(null, 0, 0);
		coupons.findViewById(R.id.submit).performClick();
		back(coupons, form);
		form.kidsConfigView.findViewById(R.id.edit_kid_info).performClick();
		KidInfoEditActivity kid = (KidInfoEditActivity) next();
		kid.saveKidInfo(null); // mistake: no name yet (the save button's onClick)
		idle();
		((EditText) kid.findViewById(R.id.child_name)).setText("小明");
		kid.findViewById(R.id.child_sex_man).performClick();
		kid.findViewById(R.id.pick_date).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(2018, 4, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		kid.findViewById(R.id.pick_courses).performClick();
		KidInfoSelectCoursesActivity courses = (KidInfoSelectCoursesActivity) next();
		ListView rows = (ListView) courses.findViewById(R.id.course_grid);
		rows.getChildAt(0).findViewById(R.id.item1).performClick(); // a top category opens its pager
		idle();
		ViewPager pager = (ViewPager) rows.getChildAt(1).findViewById(R.id.pager);
		((GridView) pager.getChildAt(0).findViewById(R.id.grid)).performItemClick(null, 0, 0);
		show(courses);
		courses.selectCourses(null);
		back(courses, kid);
		kid.findViewById(R.id.pick_labels).performClick();
		KidInfoSelectLablesActivity traits = (KidInfoSelectLablesActivity) next();
		((ListView) traits.findViewById(R.id.all_labels)).performItemClick(null, 2, 2);
		traits.selectLabels(null);
		back(traits, kid);
		kid.saveKidInfo(null);
		idle();
		back(kid, form);
		form.contactEdit.setText("王女士");
		((YxRadioGroup) form.findViewById(R.id.parent_sex)).setSelectedIndex(2);
		form.phoneEdit.setText("1380013"); // mistake: a short phone number
		form.findViewById(R.id.submit).performClick();
		idle();
		form.phoneEdit.setText("13800138000");
		form.findViewById(R.id.submit).performClick();
		idle();
		Activity pay = next();
		pay.findViewById(R.id.submit).performClick();
		idle();
		show(pay);

		step("jobs 4, 5, 8: My page, my orders, the order, its product");
		((HomePageActivity) home).getSupportActionBar().getCustomView().findViewById(R.id.settings).performClick();
		next().findViewById(R.id.my_order_list).performClick();
		MyOrderList orders = (MyOrderList) next();
		orders.orderListView.performItemClick(null, 1, 1);
		OrderInfoActivity info = (OrderInfoActivity) next();
		info.showProductInfo(null);
		next();
		idle(); // the home screen's threads end before the run does
	}

	private void step(String text) {
		System.out.println("== " + text);
	}

	private Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		show(activity);
		return activity;
	}

	/** The screen that the app started last (through the loading screen where it asks for one). */
	private Activity next() throws Exception {
		Intent intent = shadowOf(app).getNextStartedActivity();
		for (int i = 0; intent == null && i < 10; i++) {
			idle();
			intent = shadowOf(app).getNextStartedActivity();
		}
		Activity activity = open(intent);
		return activity.getClass().getSimpleName().equals("PageLoading") ? next() : activity;
	}

	private void back(Activity from, Activity to) throws Exception {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
		show(to);
	}

	/** The guide pages turn by themselves; the last one offers the way in. */
	private Activity tapLastButton(Activity guide) throws Exception {
		for (int i = 0; i < 10; i++) {
			for (View view : guide.getWindow().getDecorView().getTouchables()) {
				if (view instanceof Button) {
					System.out.println("  tap: " + ((Button) view).getText());
					view.performClick();
					return next();
				}
			}
			idle();
		}
		throw new AssertionError("no way in");
	}

	private void idle() throws Exception {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(30);
		}
		for (; toasts < ShadowToast.shownToastCount(); toasts++) {
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void show(Activity activity) {
		StringBuilder text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), text);
		System.out.println("[screen] " + activity.getClass().getSimpleName() + ": " + text);
	}

	private static void collect(View view, StringBuilder text) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
			text.append(((TextView) view).getText().toString().trim()).append(" | ");
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), text);
		}
	}
}
