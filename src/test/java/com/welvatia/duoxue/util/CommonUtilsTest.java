package com.welvatia.duoxue.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.content.Context;
import android.widget.LinearLayout;

import com.welvatia.duoxue.app.AppState;
import com.welvatia.duoxue.model.AuthInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonUtilsTest {

	@Test
	public void distanceIsUnknownWithoutGpsOrLocation() {
		Context context = RuntimeEnvironment.getApplication();
		AppState.getInstance(context).setLocation(null);
		assertEquals("未知距离", CommonUtils.getDistanceDesc(context, ""));
		assertEquals("距离未知", CommonUtils.getDistanceDesc(context, "116.4,39.9"));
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
