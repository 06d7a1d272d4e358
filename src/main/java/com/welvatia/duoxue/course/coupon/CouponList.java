package com.welvatia.duoxue.course.coupon;

import com.welvatia.duoxue.model.Coupon;

import java.util.ArrayList;

/**
 * The user's coupons, handed to the coupon screen as one Serializable extra.
 */
public class CouponList extends ArrayList<Coupon> {

	private static final long serialVersionUID = 2364985416532107826L;
}
