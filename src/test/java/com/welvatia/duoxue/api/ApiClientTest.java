package com.welvatia.duoxue.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.welvatia.duoxue.CryptoUtil;
import com.welvatia.duoxue.model.ApiResult;
import com.welvatia.duoxue.model.Product;
import com.welvatia.duoxue.model.course.Course;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiClientTest {

	@Test
	public void registersAndLogsInWithTheSignedCrypto() throws Exception {
		BackendServer server = BackendServer.shared();
		Application context = RuntimeEnvironment.getApplication();
		String mobile = "13500000001";
		SaltResponse check = ApiClient2.mobileCheck(mobile);
		ApiClient.requestMobileCode(context, mobile);
		assertEquals(42009, ApiClient2.regUser(check, mobile, "pw", "x", context).getCode());
		assertEquals(10001, ApiClient2.regUser(check, mobile, "pw", server.getMobileCode(mobile), context).getCode());

		UserSession session = ApiClient2.userLogin(context, ApiClient2.salt(mobile), mobile, "pw");
		assertEquals(10001, session.getCode());
		assertEquals(16, session.getSessionKey().length());
		UserSession wrong = ApiClient2.userLogin(context, ApiClient2.salt(mobile), mobile, "other");
		assertEquals("密码错误", ErrorCodes.descFor(wrong));
		assertEquals("", CryptoUtil.decrypt(CryptoUtil.encrypt("{}", "0123456789abcdef"), "fedcba9876543210"));
	}

	@Test
	public void courseDetailKeepsEachPriceFlagUnderItsKey() throws Exception {
		BackendServer.shared();
		// course 3 of the seed has a lesson price and no package price
		Course course = (Course) ApiClient.requestDataInfo(ApiClient.REQ_COURSE_INFO,
				new JSONObject().put("id", "3"), RuntimeEnvironment.getApplication());
		assertEquals(1, course.getShowPerPrice());
		assertEquals(0, course.getShowPackagePrice());
	}

	@Test
	public void aPriceEntryMissingAKeyGivesNoProduct() {
		// a half-filled product would throw on its unset prices when the course page shows it
		assertNull(Product.from("{\"id\":1,\"productType\":1,\"productTypeId\":3,\"productName\":\"钢琴\"}"));
	}

	@Test
	public void signedCallsWithoutLoginGiveNoSession() throws Exception {
		BackendServer.shared();
		Application context = RuntimeEnvironment.getApplication();
		assertNull(ApiClient2.requestOrderList(null, new JSONObject(), context));
		ApiResult result = ApiClient2.saveKidInfo(new JSONObject(), context);
		assertEquals(ErrorCodes.USER_SESSION_TIMEOUT_OR_NOTLOGIN, result.getCode());
	}
}
