/*
 * Represents a coupon with a price, description, name, minimum order amount, start and end times
 * and two ids, plus a selected flag that from never sets. from builds a coupon from a JSON string
 * through the JsonCasts helpers, and toString prints every field, selected included, for logging.
 */
package com.welvatia.duoxue.model;

import com.welvatia.duoxue.util.ViewUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Coupon extends JsonCasts implements Serializable {
    private static final long serialVersionUID = 7348292360084288575L;
    /**
     * id and couponId are separate keys in the JSON, and from reads both.
     */
    private int id;
    private int couponPrice;
    private String couponDes;
    private String couponName;
    /**
     * Held as a long while couponPrice is an int, so the two are read through different cast
     * helpers.
     */
    private long limitOrderPrice;
    private long startTime;
    private long endTime;
    private int couponId;
    private boolean selected;// 是否已经选中

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns null both for empty input and for any JSONException, because the return of the built
     * coupon sits inside the try; a partly filled Coupon is never handed back. selected is not in
     * the JSON mapping, so a parsed coupon always starts unselected.
     */
    public static Coupon from(String value) {
        if (!ViewUtils.isEmpty(value)) {
            try {
                JSONObject obj = new JSONObject(value);
                Coupon coupon = new Coupon();
                coupon.setCouponDes(castString(obj, "couponDes"));
                coupon.setCouponName(castString(obj, "couponName"));
                coupon.setCouponPrice(castInteger(obj, "couponPrice"));
                coupon.setId(castInteger(obj, "id"));
                coupon.setLimitOrderPrice(castLong(obj, "limitOrderPrice"));
                // Both times are read, but nothing here compares them with each other or with the
                // current time.
                coupon.setStartTime(castLong(obj, "startTime"));
                coupon.setEndTime(castLong(obj, "endTime"));
                coupon.setCouponId(castInteger(obj, "couponId"));
                return coupon;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Prints fields in declaration order, except that selected comes before the times; the
        // text is for reading and is not parsed back by from.
        return "{ " +
                "id = " + id + ","
                + "couponPrice = " + couponPrice + ","
                + "couponDes = " + couponDes + ","
                + "couponName = " + couponName + ","
                + "limitOrderPrice = " + limitOrderPrice + ","
                + "selected = " + selected + ", "
                + "startTime = " + startTime + ", "
                + "endTime = " + endTime + ", "
                + "couponId = " + couponId
                + "}";
    }

    public int getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(int couponPrice) {
        this.couponPrice = couponPrice;
    }

    public String getCouponDes() {
        return couponDes;
    }

    public void setCouponDes(String couponDes) {
        this.couponDes = couponDes;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public long getLimitOrderPrice() {
        return limitOrderPrice;
    }

    public void setLimitOrderPrice(long limitOrderPrice) {
        this.limitOrderPrice = limitOrderPrice;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }
}
