/*
 * Defines the integer result codes the server returns and turns an ApiResult into a message for
 * the user. descFor is the entry point. A null result gets a fixed text, and code -10 gets the
 * server's own msg. Every other code goes to messageForCode, which looks it up in the shared
 * ErrorMessages table. Callers compare getCode() against the constants here, as UserSession.isOk
 * does with SUCCESS.
 */
package com.welvatia.duoxue.api;

import com.welvatia.duoxue.model.ApiResult;

import java.util.Hashtable;

public class ErrorCodes {

	/**
	 * One table is built once when the class loads and is shared by all callers; Hashtable
	 * synchronizes each containsKey and get call.
	 */
	private static Hashtable<Integer, String> messages = new ErrorMessages();

	/**
	 * Returns the table text if the code is a key, else the fallback; for code 12345, which has no
	 * entry, the result is "未知错误12345".
	 */
	private static String messageForCode(int code) {
		if (messages.containsKey(code)) {
			return messages.get(code);
		}
		return "未知错误" + code;
	}

	/**
	 * The literal 0000 is octal notation for zero, so this equals 0 and matches key 0 in
	 * ErrorMessages.
	 */
	public static final int ERROR = 0000; // 未知错误

	public static final int SUCCESS = 10001; // 成功

	public static final int SERVER_EXCEPTION = -1;// 服务器异常

	public static final int USER_NOT_EXISTS = 30001; // 用户不存在

	public static final int USER_SESSION_TIMEOUT_OR_NOTLOGIN = 30002;// 用户session超时或未登录

	public static final int DECRYPT_DATA_FAIL = 30003;// 数据解密失败

	public static final int VERSION_OF_USER_FAIL = 30004;// 账户与版本不对应；

	public static final int CAPTCHA_DATA_FAIL = 30005;// 验证码不正确

	public static final int TIMES_OF_USER_LOGON_FAIL_OVERFLOW = 30006;// 用户输入错误密码次数超过允许的最大值

	public static final int JSON_FORMAT_ERR = 40001; // JSON格式错误

	public static final int PARAMETER_MISSING_ERR = 40002; // 参数不完整

	public static final int FILE_MD5_NOT_EXISTS = 41001;// 凭证MD5值不能为空

	public static final int FILE_MD5_FORMAT_ERROR = 41002;// 凭证MD5值格式错误

	public static final int FILE_IS_TOO_LARGE = 50005;// 上传文件过大

	public static final int EMAIL_IS_EMPTY = 42001;// email不能为空

	public static final int EMAIL_FORMAT_ERR = 42002;// email格式不正确

	public static final int PASSWORD_IS_EMPTY = 42003;// 密码不能为空

	public static final int PASSWORD_FORMAT_ERR = 42004;// 密码格式不正确

	public static final int NAME_IS_EMPTY = 42005;// 名字不能为空

	public static final int NAME_FORMAT_ERR = 42006;// 名字格式不正确

	public static final int TYPE_IS_EMPTY = 42007;// 登陆类别不能为空

	public static final int CAPTCHA_IS_EMPTY = 42008;// 验证码不能为空

	public static final int CAPTCHA_NOT_MATCH = 42009;// 验证码不匹配

	public static final int USER_NAME_ALREADY_EXISTS = 42010;// 用户账号已经存在

	public static final int ADDRESS_LENGTH_OVERFLOW = 42011;// 用户详细地址长度过长

	public static final int CONTACT_LENGTH_OVERFLOW = 42012;// 联系人名字长度过长

	public static final int ZIP_CODE_FORMAT_ERROR = 42013;/// 邮编格式不正确

	public static final int MOBILE_PHONE_FORMAT_ERROR = 42014;/// 手机号码格式不正确/空

	public static final int IDENTIFY_ID_FORMAT_ERROR = 42015;// 身份证格式不正确

	public static final int EMAIL_CONFIRM_ERROR = 42016;// 邮件确认发送失败

	public static final int PASSWORD_IS_WRONG = 42017;// 密码错误；

	public static final int GENDER_IS_WRONG = 42018;// 性别错误

	public static final int LOCAL_IS_WRONG = 42019;// 所在地不能为空

	public static final int USER_LOGO_IS_WRONG = 42020;// 用户头像错误

	public static final int PAY_PRODUCT_ISNULL = 70000;// 套餐不存在

	public static final int PAY_PRODUCT_COUNT_ERROR = 70001;// 套餐超出可购买上限

	public static final int PAY_ORDER_ISNULL = 71000;// 订单不存在

	public static final int PAY_ORDER_ALREADYPAY = 71001;// 订单已支付过

	public static final int PAY_ORDER_ORDERSTATUS_ERROR = 71002;// 订单状态异常

	public static final int PAY_ORDER_REFUND_REASON_ERROR = 71010;// 订单退款理由错误

	public static final int PAY_ORDER_REFUND_TYPE_ERROR = 71011;// 订单退款类型错误

	public static final int PAY_ORDER_UNIT_USER_COUNT_ERROR = 71012;// 已达到此套餐的购买上限

	public static final int COUPON_IS_NULL = 72000;// 优惠券不存在

	public static final int COUPON_IS_ILLEGAL = 72001;// 优惠券非法

	public static final int COUPON_IS_USED = 72002;// 优惠券已被使用

	public static final int COUPON_IS_NOT_USED = 72003;// 优惠券未被使用

	public static final int COUPON_IS_LOCKED = 72004;// 优惠券已被锁定

	public static final int COUPON_LIMIT_PRICE = 72005;// 订单价格未达优惠券最低使用价格

	public static final int SOFTUPDATE_NO_UPDATE = 90000;// 版本号相同，不需要更新
	public static final int SOFTUPDATE_DEVICE_ID_NULL = 90001;// 设备号不能为空
	public static final int SOFTUPDATE_DEVICE_ID_ERROR = 90002;// 设备号不存在
	public static final int SOFTUPDATE_VERSION_NULL = 90003;// 版本号不能为空

	public static final int SOFTUPDATE_VERSION_ERROR = 90004;// 版本号格式输入错误
	public static final int SOFTUPDATE_VERSION_LOWER = 90005;// 版本号过低，需要升级
	public static final int SOFTUPDATE_VERSION_HIGHER = 90006;// 版本号过高，请检查版本号

	public static final int USER_HAS_APOINTED = 61002;// 订单用户已报名

	/**
	 * Has no ErrorMessages entry, so descFor must test for it before the table lookup, or the
	 * result would be "未知错误-10".
	 */
	public static final int ERROR_CODE_WITH_SPECIFIED_DES = -10; // 使用服务器返回的描述

	/**
	 * For a result with code 30001 this returns "用户不存在"; with code -10 it returns getMsg() as the
	 * server sent it.
	 */
	public static String descFor(ApiResult result) {
		if (result == null) {
			return "服务器请求结果错误";
		}
		if (result.getCode() == ERROR_CODE_WITH_SPECIFIED_DES) {
			return result.getMsg();
		}
		return messageForCode(result.getCode());
	}
}
