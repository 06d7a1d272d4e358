package com.welvatia.duoxue.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.model.AuthInfo;
import com.welvatia.duoxue.model.Product;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonUtilsTest {

	@After
	public void forgetLocation() {
		AppState.getInstance(RuntimeEnvironment.getApplication()).setLocation(null);
	}

	@Test
	public void distanceIsUnknownWithoutGpsOrLocation() {
		Context context = RuntimeEnvironment.getApplication();
		AppState.getInstance(context).setLocation(null);
		assertEquals("未知距离", CommonUtils.getDistanceDesc(context, ""));
		assertEquals("距离未知", CommonUtils.getDistanceDesc(context, "116.4,39.9"));
	}

	@Test
	public void discountPriceShowsTheStruckCostPrice() {
		TextView price = new TextView(RuntimeEnvironment.getApplication());
		Product product = new Product();
		product.setCostPrice(100);
		product.setDiscountPrice(80);
		CommonUtils.setPriceText(price, product);
		assertEquals("￥80元￥100元", price.getText().toString());
		product.setDiscountPrice(100);
		CommonUtils.setPriceText(price, product);
		assertEquals("￥100元", price.getText().toString());
	}

	@Test
	public void mobileNumbersAndPasswordsAreChecked() {
		assertTrue(CommonUtils.isMobileNumber("13812345678"));
		assertFalse(CommonUtils.isMobileNumber("12812345678"));
		assertFalse(CommonUtils.isPasswordFormat("12345"));
		assertTrue(CommonUtils.isPasswordFormat("123456"));
	}

	@Test
	public void appOpensAreCounted() {
		Context context = RuntimeEnvironment.getApplication();
		int before = CommonUtils.getAppOpenTime(context);
		CommonUtils.addAppOpenTime(context);
		assertEquals(before + 1, CommonUtils.getAppOpenTime(context));
	}

	@Test
	public void schemaGivesTypeAndIdOnlyForTwoParts() {
		assertArrayEquals(new String[] {"course", "12"},
				CommonUtils.parseSchema("duoxueapp://data/course/12"));
		assertNull(CommonUtils.parseSchema("duoxueapp://data/course"));
	}

	@Test
	public void labelsShowOnlyKnownAuthIds() {
		ArrayList<AuthInfo> auths = new ArrayList<AuthInfo>();
		for (String id : new String[] {"1", "3", "7"}) {
			auths.add(AuthInfo.from("{\"id\":" + id + "}"));
		}
		LinearLayout row = new LinearLayout(RuntimeEnvironment.getApplication());
		CommonUtils.addLabels(row, auths);
		assertEquals(2, row.getChildCount());
		CommonUtils.addSchoolOnlyLabels(row, auths);
		assertEquals(1, row.getChildCount());
	}
}
