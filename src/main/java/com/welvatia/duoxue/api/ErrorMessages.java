/*
 * Builds the lookup table that ErrorCodes.messageForCode reads, putting every code-to-text pair in
 * the constructor so the map is complete once created. Codes absent here, such as -10, fall
 * through to the generic unknown-error text.
 */
package com.welvatia.duoxue.api;

import java.util.Hashtable;

/**
 * Package-private, so only classes in com.welvatia.duoxue.api can create it. Keys must equal the
 * ErrorCodes values, and the texts here, not the constant comments, are what descFor returns.
 */
@SuppressWarnings("serial")
final class ErrorMessages extends Hashtable<Integer, String> {

	/**
	 * Hashtable.put replaces the value of an existing key, so a second put for a code, as with
	 * 71012, still leaves one entry and the later text wins.
	 */
	ErrorMessages() {

		// Key 0 is the value of ErrorCodes.ERROR, and -1 below matches SERVER_EXCEPTION.
		put(0, "未知错误");

		put(10001, "成功");

		put(-1, "服务器异常");

		put(30001, "用户不存在");
		put(30002, "用户未登录或超时");
		put(30003, "数据解密失败");
		put(30004, "账户与版本不对应");
		put(30005, "验证码不正确");
		put(30006, "用户输入错误密码次数，超过允许的最大值");

		put(42001, "email不能为空");
		put(42002, "email格式不正确");
		put(42003, "密码不能为空");
		put(42004, "密码格式不正确");
		put(42005, "名字不能为空");
		put(42006, "名字格式不正确");
		put(42007, "登陆类别不能为空");

		put(42008, "验证码不能为空");
		put(42009, "验证码不匹配");
		put(42010, "用户帐号已经存在");

		put(42011, "用户地址过长");
		put(42012, "联系人名字长度过长");
		put(42013, "邮编格式不正确");
		put(42014, "手机号码格式不正确/空");

		put(42015, "身份证格式不正确");

		put(42016, "邮件确认发送失败");

		put(42017, "密码错误");

		put(42018, "性别错误");
		put(42019, " 所在地不能为空");

		put(42020, "用户头像错误");

		put(40001, "JSON格式错误");
		put(40002, "参数不完整");

		put(41001, "凭证MD5值不能为空");
		put(41002, "凭证MD5值格式错误");

		put(50005, "上传文件过大");

		put(90000, "版本号相同，不需要更新");
		put(90001, "设备号不能为空");
		put(90002, "设备号不存在");
		put(90003, "版本号不能为空");
		put(90004, "版本号格式错误");
		put(90005, "版本号过低，建议升级");

		put(90006, "版本号过高，请检查版本号");

		put(70000, "套餐不存在");
		put(70001, "套餐超出可购买上限");

		put(71000, "订单不存在");
		put(71001, "订单已支付过");
		put(71002, "订单状态异常");

		put(71010, "订单退款理由错误");
		put(71011, "订单退款类型错误");

		put(71012, "已达到此套餐的购买上限");

		put(72000, "优惠券不存在");
		put(72001, "优惠券非法");
		put(72002, "优惠券已被使用");
		put(72003, "优惠券未被使用");
		put(72004, "优惠券已被锁定");
		put(72005, "订单价格未达优惠券最低使用价格");

		put(71012, "已达到此套餐的购买上限");

		put(61002, "用户已报名");

	}
}
