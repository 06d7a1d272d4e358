/*
 * Order summary built from a JSON response. from(String) parses the text, copies each key into its
 * field through the inherited JsonCasts cast helpers, and builds a Course from the same object via
 * ApiClient.fillDataToCourse. Missing keys become "" for strings and -1 for numbers. Empty input,
 * or any JSONException while parsing, yields null. toString renders the same sixteen fields as
 * Order's toString, in a JSON-like form with every value quoted.
 */
package com.welvatia.duoxue.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.welvatia.duoxue.api.ApiClient;
import com.welvatia.duoxue.util.ViewUtils;

/**
 *
 * @Description 订单概要
 */
public class OrderSummary extends JsonCasts implements Serializable {
	/**
	 * Fixed serialization version. A serialized stream with a different stored value is rejected
	 * on deserialization.
	 */
	private static final long serialVersionUID = -5430246877621275264L;
	private String id = "";
    private Integer orderType = -1;
    private Integer isOwn = -1; // 是否为教练赠送。0,自己购买；1,赠送；2,家长赠送
    private Integer productId = -1;
    private Integer productCount = -1;
    private String productName = "";
    private Integer costPrice = -1;
    private Integer discountPrice = -1;
    private String toClassUsername = "";
    /**
     * contactName, contactPhone and remark default to "" here, whereas Order leaves them null.
     * from overwrites them anyway, with "" for missing keys.
     */
    private String contactName = "";
    private String contactPhone = "";
    private String remark = "";
    /**
     * Null until from or setCreateTime sets it. from stores -1 when the key is missing or not
     * convertible.
     */
    private Long createTime;
    private Long updateTime;
    private Integer orderStatus = -1; // 订单状态。-1,取消;1,待审核；2,待付款；3,待使用；4,待评价；5,完成
    private String orderStatusDes = "";
    private com.welvatia.duoxue.model.course.Course course; // 对应订单的课程信息

    public OrderSummary() {

    }

    /**
     * Returns null for input that ViewUtils.isEmpty rejects, and for any JSONException in the try,
     * such as text that is not a JSON object. p is returned only from inside the try, after its
     * Course is attached.
     */
    public static OrderSummary from(String json) {
        if (ViewUtils.isEmpty(json)) {
            return null;
        }
        OrderSummary p = new OrderSummary();

        JSONObject product;
        try {
            product = new JSONObject(json);

            p.setContactName(castString(product, "contactName"));
            p.setContactPhone(castString(product, "contactPhone"));
            // castInteger returns -1 when costPrice is missing, is a JSON null, or is a fractional
            // number such as 9.5, which arrives as a Double.
            p.setCostPrice(castInteger(product, "costPrice"));
            // castLong widens an Integer JSON number, so 123 becomes 123L. A number too large for
            // an int arrives as a Long and passes through unchanged.
            p.setCreateTime(castLong(product, "createTime"));
            p.setDiscountPrice(castInteger(product, "discountPrice"));
            p.setId(castString(product, "id"));
            p.setIsOwn(castInteger(product, "isOwn"));
            p.setOrderStatus(castInteger(product, "orderStatus"));
            p.setOrderStatusDes(castString(product, "orderStatusDes"));
            p.setOrderType(castInteger(product, "orderType"));
            p.setProductCount(castInteger(product, "productCount"));
            p.setProductId(castInteger(product, "productId"));
            p.setProductName(castString(product, "productName"));
            p.setRemark(castString(product, "remark"));
            p.setToClassUsername(castString(product, "toClassUsername"));
            p.setUpdateTime(castLong(product, "updateTime"));

            // The Course is filled from the top-level object, so its keys sit beside the order
            // keys in the same JSON.
            com.welvatia.duoxue.model.course.Course course = new com.welvatia.duoxue.model.course.Course();
            ApiClient.fillDataToCourse(product, course);
            p.setCourse(course);
            return p;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getOrderType() {
		return orderType;
	}

	public void setOrderType(Integer orderType) {
		this.orderType = orderType;
	}

	public Integer getProductId() {
		return productId;
	}

	public void setProductId(Integer productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public Integer getProductCount() {
		return productCount;
	}

	public void setProductCount(Integer productCount) {
		this.productCount = productCount;
	}

	public Integer getCostPrice() {
		return costPrice;
	}

	public void setCostPrice(Integer costPrice) {
		this.costPrice = costPrice;
	}

	public Integer getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(Integer discountPrice) {
		this.discountPrice = discountPrice;
	}

	public Integer getIsOwn() {
		return isOwn;
	}

	public void setIsOwn(Integer isOwn) {
		this.isOwn = isOwn;
	}

	public String getToClassUsername() {
		return toClassUsername;
	}

	public void setToClassUsername(String toClassUsername) {
		this.toClassUsername = toClassUsername;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public Long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}

	public Integer getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(Integer orderStatus) {
		this.orderStatus = orderStatus;
	}

	public com.welvatia.duoxue.model.course.Course getCourse() {
		return course;
	}

	public void setCourse(com.welvatia.duoxue.model.course.Course course) {
		this.course = course;
	}

	public String getOrderStatusDes() {
		return orderStatusDes;
	}

	public void setOrderStatusDes(String orderStatusDes) {
		this.orderStatusDes = orderStatusDes;
	}
	
	/**
	 * Each value is quoted, so a missing productId prints as "productId":"-1" and an unset
	 * updateTime prints as "updateTime":"null".
	 */
	@Override
	public String toString() {
		return "{"
				+ "\"id\":" + "\"" + id + "\", "
				+ "\"orderType\":" + "\"" + orderType + "\", "
				+ "\"productId\":" + "\"" + productId + "\", "
				+ "\"productName\":" + "\"" + productName + "\", "
				+ "\"productCount\":" + "\"" + productCount + "\", "
				+ "\"costPrice\":" + "\"" + costPrice + "\", "
				+ "\"discountPrice\":" + "\"" + discountPrice + "\", "
				+ "\"isOwn\":" + "\"" + isOwn + "\", "
				+ "\"toClassUsername\":" + "\"" + toClassUsername + "\", "
				+ "\"contactName\":" + "\"" + contactName + "\", "
				+ "\"contactPhone\":" + "\"" + contactPhone + "\", "
				+ "\"remark\":" + "\"" + remark + "\", "
				+ "\"createTime\":" + "\"" + createTime + "\", "
				+ "\"updateTime\":" + "\"" + updateTime + "\", "
				+ "\"orderStatus\":" + "\"" + orderStatus + "\", "
				+ "\"orderStatusDes\":" + "\"" + orderStatusDes + "\""
				+ "}";
	}

}
